package app.friday.feature.tasks

import android.content.res.AssetManager
import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.character.CatSkin
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.PagePalettes
import app.friday.core.config.PaintedThemeTokens
import app.friday.core.config.ThemeColorTokens
import app.friday.core.config.ThemeId
import app.friday.core.config.ThemePalettes
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.designsystem.art.CrestRim
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.SceneSlot
import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.designsystem.currentPane
import app.friday.core.designsystem.currentWindow

/**
 * How a page looks: its time of day, scenes, rims, palettes and skin.
 */
class PageLook internal constructor(
    val slot: DaySlot,
    internal val art: SceneFade,
    /** One rim per scene, keyed by [SceneArt.id]. */
    private val rims: Map<String, CrestRim>,
    val palettes: PagePalettes,
    val skin: CatSkin,
    val asleep: Boolean,
    /** Whether the status bar draws dark glyphs. */
    val darkBars: Boolean,
    val toastFuse: FridayColor? = null,
) {
    /** The rim to draw [crest] with, or null if none is known for it. */
    fun rim(crest: SceneArt): CrestRim? = rims[crest.id]
}

private const val DEFAULT_GROUND = 0.82f
private const val DEFAULT_FADE_MS = 1200

/** A scene resolved after this long on screen fades in; within it, it shows at once. */
private const val CATCH_UP_MS = 500L

private const val PALE = "pale"
private const val ASLEEP_IN_ART = "asleepInArt"
private const val DARK = "dark"

/**
 * Resolve the whole page look for the theme repository's current look.
 */
@Composable
fun rememberPageLook(
  themes: ThemeRepository?,
  config: FridayConfig,
  mood: MoodId,
): PageLook? {
  // The flow instance stays the same until the repository changes, so collection is not restarted
  // on recomposition.
  val flow = remember(themes) { themes?.look }
  val state = flow?.collectAsStateWithLifecycle(initialValue = themes?.latest ?: ThemeLook.Plain)
  val look = state?.value ?: ThemeLook.Plain
  return rememberPageLook(look, config, mood, rememberReducedMotion())
}

/**
 * Resolve the whole page look for the held [look].
 *
 * Every painted held scene is produced first (the [load] lambda when given, otherwise
 * [ThemeArt.page]), then fades in over the outgoing one using the theme slots' crossFadeMs; the
 * fade is skipped when [animationsOff] is set or the scene lands right after first composition.
 * A scene that fails to load clears the page scene.
 */
@Composable
@Suppress("ReturnCount") // guard ladder: not painted / failed / no scene yet
fun rememberPageLook(
  look: ThemeLook,
  config: FridayConfig,
  mood: MoodId,
  animationsOff: Boolean,
  load: (suspend (AssetManager, String, String, Int) -> SceneArt?)? = null,
): PageLook? {
  val theme = config.tokens.themes?.countryside
  val slot = look.slot
  val crestId = slot?.let { theme?.crest?.get(it.id)?.art }
  val paintingId = slot?.let { theme?.home?.scenes?.get(it.id)?.art }
  val width = PageEdge.crestWidth(currentPane)
  val capped = currentWindow.kind.wide
  val assets = LocalContext.current.assets
  val furId = theme?.character?.furTexture

  // Retained across scene switches: the latest scene / failure / fur.
  val holder =
    remember {
      // Without keys, the holder is seeded from the caches only once. Later id changes go through
      // the effect below.
      PageLookHolder(
        crestId?.let { ThemeArt.cachedScene(it, width, SceneSlot.Page) },
        furId?.let { ThemeArt.cachedTexture(it) },
      )
    }

  // Latest-wins producer: a key change cancels the running load.
  val currentLoad = rememberUpdatedState(load)
  val painted = look.shown != ThemeId.plain && theme != null && crestId != null && paintingId != null
  // No load starts until the pane has a measured width.
  if (painted && width > 0) {
    val fadeMs = theme.slots?.crossFadeMs ?: DEFAULT_FADE_MS
    val groundAt = theme.home?.groundFrom?.toFloat() ?: DEFAULT_GROUND
    LaunchedEffect(crestId, paintingId, width) {
      // The loader is read at run time, so swapping the lambda never restarts a load. Only the
      // crest, painting and width keys do.
      val loader = currentLoad.value
      val art =
        if (loader == null) {
          ThemeArt.page(assets, crestId, paintingId, width, groundAt, capped)
        } else {
          loader(assets, crestId, paintingId, width)
        }
      if (art == null) {
        holder.failed = true
        holder.fade.clear()
        // This also drops the shared page cache, so a later holder is not seeded with the scene
        // that failed.
        ThemeArt.clear(SceneSlot.Page)
      } else {
        // This is reset on every success, so a good load after a failure shows again.
        holder.failed = false
        // Uptime is compared, so wall-clock changes never affect the gate. Composed at 10,000 ms
        // and landing at 10,300 gives 300, which is not over 500, so the scene shows without a
        // fade.
        val onScreen = SystemClock.uptimeMillis() - holder.composedAtMs > CATCH_UP_MS
        holder.fade.show(art, !animationsOff && onScreen, fadeMs)
      }
    }
    // A null fur id clears the texture.
    LaunchedEffect(furId) { holder.fur = furId?.let { ThemeArt.texture(assets, it) } }
  }
  // Not painted: drop the scene.
  LaunchedEffect(painted) { if (!painted) holder.fade.clear() }

  // The PageLook only exists for a landed scene. Ground = the incoming scene's.
  val current = holder.fade.current
  if (!painted || holder.failed || current == null) return null
  // The slot is taken from the scene actually shown, so the palette follows the landed art rather
  // than the requested slot. The fallback to the look's slot is non-null here because painted
  // requires a crest id, and that exists only with a slot.
  val sceneSlot = theme.crest.entries.firstOrNull { it.value.art == current.id }?.key?.let(DaySlot::fromId) ?: slot!!
  // The scene's ground is a key, so the palette is rebuilt when an incoming scene brings a
  // different ground.
  return remember(theme, sceneSlot, current.ground, holder.fur, mood, config) {
    pageLookOf(theme, sceneSlot, holder.fade, holder.fur, config, mood)
  }
}

internal fun pageLookOf(
  theme: PaintedThemeTokens,
  slot: DaySlot,
  fade: SceneFade,
  fur: ImageBitmap?,
  config: FridayConfig,
  mood: MoodId,
): PageLook {
  // If the mood has no dark palette, the emergency mood's dark palette is used.
  val base =
    config.palettes.resolveOrNull(mood, ColorScheme.Dark)
      ?: EmergencyConfig.config.palette(EmergencyConfig.moodId, ColorScheme.Dark)
  val scene = theme.home?.scenes?.get(slot.id)
  val ground = fade.current?.ground?.let { FridayColor(it.toArgb()) }
  return PageLook(
    slot = slot,
    art = fade,
    rims = CrestRim.byArt(theme.crest),
    palettes = ThemePalettes.page(base, theme.colors ?: ThemeColorTokens(), scene?.sky == PALE, ground),
    skin = CatSkin.painted(theme, slot, fur),
    asleep = scene?.character == ASLEEP_IN_ART,
    darkBars = scene?.bars == DARK,
    toastFuse = theme.colors?.let { ThemePalettes.ring(it, pale = false) },
  )
}
