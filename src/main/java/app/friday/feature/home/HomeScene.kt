/*
 * Builds and draws the painted home scene. rememberHomeScene finds the scene tokens for the look's
 * day slot, loads that art into a SceneFade kept in a remembered HomeSceneHolder, and loads the
 * fur texture alongside. On wide windows it also preloads the art for the other orientation. It
 * returns a HomeScene from sceneOf, or null when nothing painted can be shown. The drawing
 * functions read the fade's current and previous art through eachPainting: the previous art is
 * drawn at full alpha and the current one on top at the fade level.
 */
package app.friday.feature.home

import android.content.res.AssetManager
import android.os.Build
import android.os.SystemClock

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect

import app.friday.core.character.CatSkin
import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig
import app.friday.core.config.HomeSceneTokens
import app.friday.core.config.MoodId
import app.friday.core.config.PaintedThemeTokens
import app.friday.core.config.ResolvedPalette
import app.friday.core.config.ThemeColorTokens
import app.friday.core.config.ThemeId
import app.friday.core.config.ThemePalettes
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeLooks
import app.friday.core.designsystem.art.CrestRim
import app.friday.core.designsystem.art.CrestShape
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.art.SceneParts
import app.friday.core.designsystem.art.SceneSlot
import app.friday.core.designsystem.art.SceneWind
import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.designsystem.art.drawSkyBlend
import app.friday.core.designsystem.art.rememberSceneWind
import app.friday.core.designsystem.art.sceneWind
import app.friday.core.designsystem.currentPane
import app.friday.core.designsystem.currentWindow

import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost

/**
 * Everything the home scene reads from the theme: token reads and values derived
 * from them, with no painting of their own. Which art is current and how far it has
 * faded is read from the [art] fade it holds.
 */
class HomeScene internal constructor(
    internal val art: SceneFade,
    val tokens: HomeSceneTokens,
    val ridge: Float,
    val groundFrom: Float,
    val bladesX: Float,
    val bladesTop: Float,
    val bladesBottom: Float,
    val asleepArt: Set<String>,
    val perchX: Float,
    val skin: CatSkin,
    val sky: ResolvedPalette,
    val ground: ResolvedPalette,
    val drawer: ResolvedPalette,
    val ring: Color?,
    val trackAlpha: Float,
    val darkBars: Boolean,
    // Crest rims keyed by the art's crest name.
    val crestRims: Map<String, CrestRim> = emptyMap(),
    /**
     * A wide composition: the cat is never treated as asleep in the art.
     */
    val wide: Boolean = false,
) {
    /** The crest rim for one piece of art, if it has a crest. */
    fun crestRim(art: SceneArt): CrestRim? = art.parts.crest?.let(crestRims::get)

    /**
     * The scene's edge at [depth]: a crest shape when the current art has a crest
     * and a rim for it and [depth] is positive, otherwise a rectangle.
     */
    fun edge(depth: Float): Shape {
        // The crest and rim come from the current art only, so the shape can change when a
        // crossfade swaps the art.
        val current = art.current
        val crest = current?.crest
        val rim = current?.let(::crestRim)
        return if (crest == null || rim == null || depth <= 0f) {
            RectangleShape
        } else {
            // The ratio is the crest's height over its width. A 400×100 crest gives 0.25.
            CrestShape(rim, crest.height.toFloat() / crest.width, depth)
        }
    }

    val windy: Boolean get() = tokens.windy

    val fireflies: Boolean get() = tokens.fireflies

    /** Whether anything in the frame animates. */
    val moves: Boolean get() = (windy && art.current?.wind != null && !SceneWind.broken) || fireflies

    /** Whether the cat is shown asleep inside the art itself. */
    val asleep: Boolean get() = !wide && (tokens.character == ASLEEP_IN_ART)

    /** Asleep in the art with no previous art to crossfade from. */
    val leftForArt: Boolean get() = asleep && art.previous == null

    /** The cat's alpha: fading out into asleep art, fading back in from previous asleep art. */
    fun catAlpha(): Float = if (asleep) {
        // The cat fades out as the asleep art fades in. With fade at 0.25, alpha is 0.75.
        1f - art.fade
    } else if (!wide) {
        // A cat that is awake in the art fades in only when leaving art listed in asleepArt. With
        // no previous art the id is null, is not in the set, and the cat stays at 1.
        if (art.previous?.id in asleepArt) art.fade else 1f
    } else {
        // Wide compositions never hide the cat.
        1f
    }

    /** The resting mist level; zero when the tokens declare none. */
    val mistRest: Float get() = tokens.mist?.rest?.toFloat() ?: 0f

    /** The long mist level, defaulting to [mistRest]. */
    val mistLong: Float get() = tokens.mist?.long?.toFloat() ?: mistRest

    /** The current art's aspect (height / width), or the default while none is loaded. */
    val aspect: Float
        get() = art.current?.let { it.sourceHeight.toFloat() / it.sourceWidth } ?: DEFAULT_ASPECT

    companion object {
        /**
         * This must match the literal that sceneOf filters on when it builds asleepArt.
         */
        const val ASLEEP_IN_ART = "asleepInArt"

        private const val PALE = "pale"
        private const val DARK = "dark"
        /**
         * This aspect is used only while no art is current.
         */
        private const val DEFAULT_ASPECT = 1.5f

        fun pale(tokens: HomeSceneTokens): Boolean = tokens.sky == PALE

        fun darkBars(tokens: HomeSceneTokens): Boolean = tokens.bars == DARK
    }
}

/**
 * Wide art for the other orientation is preloaded only when the window's height, which becomes its
 * width after rotating, is at least this value.
 */
private val WIDE_MIN = 840.dp

@Composable
fun rememberHomeScene(
    look: ThemeLook,
    config: FridayConfig,
    mood: MoodId,
    animationsOff: Boolean,
    keep: Boolean = true,
    wide: Boolean = false,
    load: (suspend (AssetManager, String, Int) -> SceneArt?)? = null,
): HomeScene? {
    // Only the countryside painted theme is read.
    val theme = config.tokens.themes?.countryside
    val slot = look.slot
    // Tokens are null when there is no slot, no theme or no scene for the slot's id.
    val tokens = slot?.let { theme?.home?.scenes?.get(it.id) }
    // A wide composition swaps in the wide variant of the slot's art id.
    val art = tokens?.art?.let { if (wide) WideHome.artId(it) else it }
    val home = if (wide) SceneSlot.HomeWide else SceneSlot.Home
    val width = currentPane.widthPx
    val capped = currentWindow.kind.wide
    val assets = LocalContext.current.assets
    val furId = theme?.character?.furTexture
    // This is remembered without keys, so its initial art is chosen once. It uses the cached scene
    // for this id or, with keep, the last scene for the slot, which lets the first frame paint
    // before any load finishes.
    val holder = remember {
        HomeSceneHolder(
            art?.let { ThemeArt.cachedScene(it, width, home) }
                ?: if (keep) ThemeArt.lastScene(width, home) else null,
            furId?.let(ThemeArt::cachedTexture),
        )
    }

    LifecycleStartEffect(holder) {
        holder.startedAtMs = SystemClock.uptimeMillis()
        onStopOrDispose {}
    }

    // The effect reads the latest loader without restarting when the caller passes a new lambda.
    val currentLoad = rememberUpdatedState(load)
    // Inside the branch below, theme and art are non-null. A non-null art implies non-null tokens
    // and slot, which makes the !! uses there hold.
    val painted = look.shown != ThemeId.plain && theme != null && art != null
    // Nothing loads until the pane has a measured width.
    if (painted && width > 0) {
        val crossFadeMs = theme.slots?.crossFadeMs ?: DEFAULT_FADE_MS
        // A new art id or width restarts the load. Any load still in flight is cancelled.
        LaunchedEffect(art, width) {
            val parts = homeSceneParts(theme, tokens!!, slot!!, wide)
            val loader = currentLoad.value
            // A supplied loader bypasses ThemeArt and ignores the computed parts.
            val current = if (loader != null) {
                loader(assets, art, width)
            } else {
                ThemeArt.scene(
                    assets,
                    art,
                    width,
                    home,
                    parts,
                    keep = keep,
                    cap = capped,
                )
            }
            if (current == null) {
                holder.failed = true
                holder.fade.clear()
                if (keep) ThemeArt.clear(home)
            } else {
                holder.failed = false
                // The crossfade is skipped when art arrives within CATCH_UP_MS of starting, or
                // when it has the same slot art as the current one. So a wide/normal swap of one
                // slot does not fade. Art arriving at 300 ms replaces the current art at once; art
                // for another slot at 800 ms crossfades unless animations are off.
                val arrived = SystemClock.uptimeMillis() - holder.startedAtMs
                val flip = arrived > CATCH_UP_MS &&
                    holder.fade.current?.id?.let(WideHome::slotArt) !=
                    WideHome.slotArt(current.id)
                holder.fade.show(current, !animationsOff && flip, crossFadeMs)
            }
        }
        // A null furId clears the texture.
        LaunchedEffect(furId) {
            holder.fur = furId?.let { ThemeArt.texture(assets, it) }
        }
        val window = currentWindow
        // Preloading runs only with keep, no custom loader, a wide window kind and a non-square
        // window.
        if (keep && load == null && capped && window.widthPx != window.heightPx) {
            // Loads the art for the other orientation ahead of time.
            LaunchedEffect(tokens?.art, slot, wide, window.heightPx) {
                // Rotating a portrait window that is not wide makes it landscape, so the wide
                // variant is loaded. Otherwise the normal art is loaded.
                val otherWide = !wide && window.heightPx > window.widthPx
                val otherArt = checkNotNull(tokens!!.art).let { if (otherWide) WideHome.artId(it) else it }
                val otherHome = if (otherWide) SceneSlot.HomeWide else SceneSlot.Home
                if (!otherWide || window.height >= WIDE_MIN) {
                    val otherParts = homeSceneParts(theme, tokens, slot!!, otherWide)
                    // The height is passed as the width because the two swap on rotation. The
                    // result is not used here; the call is made only for the load it performs.
                    ThemeArt.scene(
                        assets,
                        otherArt,
                        window.heightPx,
                        otherHome,
                        otherParts,
                        cap = true,
                    )
                }
            }
        }
    }
    // When painting turns off, the fade and both kept home slots are cleared.
    LaunchedEffect(painted) {
        if (!painted) {
            holder.fade.clear()
            if (keep) {
                ThemeArt.clear(SceneSlot.Home)
                ThemeArt.clear(SceneSlot.HomeWide)
            }
        }
    }

    // The look is drawn plain once the art has failed.
    val drawn = ThemeLooks.withArt(look, !holder.failed)
    val current = holder.fade.current
    if (!painted || drawn.shown == ThemeId.plain || current == null) return null

    // The scene whose art matches the current art decides the tokens and slot. While a new slot is
    // still loading, these follow the art on screen, not the requested slot. Without a match, the
    // requested ones are used.
    val scenes = theme.home?.scenes.orEmpty()
    val (shown, shownTokens) =
        scenes.entries.firstOrNull { it.value.art == WideHome.slotArt(current.id) }
            ?.let { DaySlot.fromId(it.key) to it.value } ?: (slot to tokens)
    // This shadows the parameter. It is taken from the art actually shown and acts as a remember
    // key.
    val wide = WideHome.isWide(current.id)
    val fur = holder.fur
    // The fade itself is not a key. HomeScene reads the holder's fade through getters, so
    // crossfade progress shows without rebuilding the scene.
    return remember(theme, shownTokens, shown, fur, mood, config, wide) {
        sceneOf(theme, shownTokens!!, holder.fade, fur, shown, config, mood)
    }
}

/**
 * Wide art uses fixed parts. Otherwise wind is kept only when the tokens are windy and the SDK is
 * 33 or newer.
 */
private fun homeSceneParts(
    theme: PaintedThemeTokens,
    tokens: HomeSceneTokens,
    slot: DaySlot,
    wide: Boolean,
): SceneParts {
    if (wide) return WideHome.parts
    return SceneParts(
        wind = tokens.wind.takeIf { tokens.windy && Build.VERSION.SDK_INT >= 33 },
        crest = theme.crest[slot.id]?.art,
        blades = tokens.blades,
        clouds = tokens.clouds,
        groundAt = theme.home?.groundFrom?.toFloat() ?: DEFAULT_GROUND,
    )
}

internal fun sceneOf(
    theme: PaintedThemeTokens,
    tokens: HomeSceneTokens,
    fade: SceneFade,
    fur: ImageBitmap?,
    slot: DaySlot?,
    config: FridayConfig,
    mood: MoodId,
): HomeScene {
    // When the mood has no dark palette, the emergency config's dark palette for its own mood is
    // used instead.
    val palette = config.palettes.resolveOrNull(mood, ColorScheme.Dark)
        ?: EmergencyConfig.config.palette(EmergencyConfig.moodId, ColorScheme.Dark)
    val tokensColors = theme.colors ?: ThemeColorTokens()
    // This is the pale-sky flag, not a CatSkin. It feeds the sky and ring colors.
    val skin = HomeScene.pale(tokens)
    val home = theme.home
    val ground = ThemePalettes.ground(palette, tokensColors)
    val shown = fade.current
    val wideArt = shown?.id?.let(WideHome::isWide) ?: false
    // Wide art uses fixed ridge and ground fractions and ignores the theme's values.
    val ridge = if (wideArt) 0.72265625f else home?.ridge?.toFloat() ?: DEFAULT_RIDGE
    val groundFrom = if (wideArt) 0.8300781f else home?.groundFrom?.toFloat() ?: DEFAULT_GROUND
    val bladesX = home?.blades?.x?.toFloat() ?: DEFAULT_BLADES_X
    val bladesTop = home?.blades?.top?.toFloat() ?: DEFAULT_BLADES_TOP
    val bladesBottom = home?.blades?.bottom?.toFloat() ?: DEFAULT_BLADES_BOTTOM
    // The art ids of every scene whose cat sleeps in the art. catAlpha uses them to fade the cat
    // back in.
    val asleep = home?.scenes.orEmpty().values
        .filter { it.character == "asleepInArt" }
        .mapNotNull { it.art }
        .toSet()
    val perchX = home?.perchX?.toFloat() ?: DEFAULT_PERCH
    return HomeScene(
        art = fade,
        tokens = tokens,
        ridge = ridge,
        groundFrom = groundFrom,
        bladesX = bladesX,
        bladesTop = bladesTop,
        bladesBottom = bladesBottom,
        asleepArt = asleep,
        perchX = perchX,
        skin = CatSkin.painted(theme, slot, fur),
        sky = ThemePalettes.sky(palette, tokensColors, skin),
        ground = ground,
        drawer = drawerPalette(ground, shown?.ground),
        ring = ThemePalettes.ring(tokensColors, skin)?.let { Color(it.value) },
        trackAlpha = tokensColors.ringTrackAlpha?.toFloat() ?: DEFAULT_TRACK,
        darkBars = HomeScene.darkBars(tokens),
        crestRims = CrestRim.byArt(theme.crest),
        wide = wideArt,
    )
}

/**
 * The drawer takes the ground palette with its Ground role replaced by the art's ground color. It
 * keeps the plain ground when the art has none or when with returns null.
 */
private fun drawerPalette(ground: ResolvedPalette, paint: Color?): ResolvedPalette {
    if (paint == null) return ground
    return ground.with(mapOf(ColorRole.Ground to FridayColor(paint.toArgb())))
        ?: ground
}

/**
 * With no current art nothing is drawn, even when previous art exists.
 */
internal inline fun DrawScope.eachPainting(
    art: SceneFade,
    block: DrawScope.(SceneArt, alpha: Float) -> Unit,
) {
    val old = art.previous
    val image = art.current ?: return
    if (old != null) block(old, 1f)
    // The current art sits on top at the fade level, so a finished fade only ever shows current
    // art.
    block(image, if (old != null) art.fade else 1f)
}

/**
 * The background is filled with the blended sky color of the fade.
 */
fun Modifier.sceneSky(scene: HomeScene): Modifier =
    drawBehind { drawRect(scene.art.sky()) }

/**
 * Three full-size layers stack in order: the wind-moved painting, a sky blend, then the clouds.
 */
@Composable
fun ScenePainting(
    scene: HomeScene,
    motion: SceneMotion,
    modifier: Modifier = Modifier,
    skyAbove: () -> Int,
) {
    val wind = rememberSceneWind()
    Box(
        modifier.fillMaxSize().testTag("scene-painting"),
        contentAlignment = Alignment.TopStart,
    ) {
        Spacer(
            Modifier
                .fillMaxSize()
                .sceneWind(wind, motion) { scene.paintingWind(size) }
                .drawBehind {
                    // The painting is stretched to the box without keeping its aspect.
                    val dst = IntSize(size.width.roundToInt(), size.height.roundToInt())
                    eachPainting(scene.art) { art, alpha ->
                        drawImage(art.painting, dstSize = dst, alpha = alpha, filterQuality = FilterQuality.Medium)
                    }
                },
        )
        Spacer(
            Modifier
                .fillMaxSize()
                .drawBehind {
                    // skyAbove is called while drawing, on each draw.
                    if (skyAbove() > 0) {
                        drawSkyBlend(scene.art.sky(), 0f, 0f, size.width, size.height)
                    }
                },
        )
        Spacer(
            Modifier
                .fillMaxSize()
                .testTag("scene-clouds")
                .drawBehind { drawClouds(scene) },
        )
    }
}

private fun DrawScope.drawClouds(scene: HomeScene) {
    val w = size.width
    // The clouds of current and previous art are read as separate overlays unless both arts have
    // equal cloud parts.
    val clouds = scene.art.overlays({ it.clouds }, { a, b -> a.parts.clouds == b.parts.clouds })
    for ((art, a) in clouds) {
        // Clouds are scaled to full width with their aspect kept. A 200×50 cloud on an 800 px
        // canvas is drawn 200 px tall.
        val h = art.height * w / art.width
        val top = SceneMath.cloudsTop(size.height, h).roundToInt()
        drawImage(
            art,
            dstOffset = IntOffset(0, top),
            dstSize = IntSize(w.roundToInt(), h.roundToInt()),
            alpha = a.toFloat(),
            filterQuality = FilterQuality.Medium,
        )
    }
}

/**
 * The height of the band at the mist's bottom edge where the sky fades to transparent.
 */
private val MistFade = 32.dp

@Composable
fun SceneMist(scene: HomeScene, modifier: Modifier = Modifier) {
    Spacer(
        modifier
            .fillMaxSize()
            .testTag("scene-mist")
            .drawBehind {
                val sky = scene.art.sky()
                // The band is capped to the height so top never goes negative. A 20 px tall mist
                // draws no solid part, only a 20 px gradient.
                val band = MistFade.toPx().coerceAtMost(size.height)
                val top = size.height - band
                drawRect(sky, size = Size(size.width, top))
                drawRect(
                    Brush.verticalGradient(
                        0f to sky,
                        1f to sky.copy(alpha = 0f),
                        startY = top,
                        endY = size.height,
                    ),
                    Offset(0f, top),
                    Size(size.width, band),
                )
            },
    )
}

val mistFade: Dp get() = MistFade

/**
 * Each painting of the fade draws its ground strips at its own alpha.
 */
fun DrawScope.drawSceneGround(scene: HomeScene) {
    eachPainting(scene.art) { art, alpha -> drawGround(art, scene.ridge, scene.groundFrom, alpha) }
}

/**
 * Two strips are drawn. First, the image rows between ridge and groundFrom, scaled to the
 * painting's width-fitted height. Then the rows below groundFrom, stretched to fill the rest. For
 * a 1000×1500 image on a canvas 500 wide and 400 tall, paintH is 750. Rows 998 to 1230 draw 116 px
 * tall, and the last 270 rows fill the remaining 284 px.
 */
private fun DrawScope.drawGround(art: SceneArt, ridge: Float, groundFrom: Float, alpha: Float) {
    val image = art.painting
    val paintH = size.width * image.height / image.width
    val horizonRow = (image.height * ridge).roundToInt()
    val common = (image.height * groundFrom).roundToInt()
    val horizonPx = ((groundFrom - ridge) * paintH).roundToInt()
    val w = size.width.roundToInt()
    drawImage(
        image,
        srcOffset = IntOffset(0, horizonRow),
        srcSize = IntSize(image.width, common - horizonRow),
        dstSize = IntSize(w, horizonPx),
        alpha = alpha,
        filterQuality = FilterQuality.Medium,
    )
    // The ground strip is skipped when the canvas is no taller than the horizon strip.
    val groundH = size.height.roundToInt() - horizonPx
    if (groundH > 0) {
        drawImage(
            image,
            srcOffset = IntOffset(0, common),
            srcSize = IntSize(image.width, image.height - common),
            dstOffset = IntOffset(0, horizonPx),
            dstSize = IntSize(w, groundH),
            alpha = alpha,
            filterQuality = FilterQuality.Medium,
        )
    }
}

/**
 * The ridge, ground and blades values are fractions of the image height, used when the theme omits
 * them.
 */
private const val DEFAULT_RIDGE = 0.665f
private const val DEFAULT_GROUND = 0.820f
private const val DEFAULT_BLADES_X = 0.69921875f
private const val DEFAULT_BLADES_TOP = 0.656901f
private const val DEFAULT_BLADES_BOTTOM = 0.66601562f
private const val DEFAULT_PERCH = 0.77f
private const val DEFAULT_TRACK = 0.35f
/**
 * This is the crossfade length in milliseconds when the theme's slots set none.
 */
private const val DEFAULT_FADE_MS = 1200
/**
 * Art that arrives within this many milliseconds of starting replaces the current art without a
 * crossfade.
 */
private const val CATCH_UP_MS = 500L
