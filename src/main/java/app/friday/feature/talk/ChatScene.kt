package app.friday.feature.talk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

import app.friday.core.character.CatSkin
import app.friday.core.config.ChatPalettes
import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig
import app.friday.core.config.ResolvedPalette
import app.friday.core.config.ThemeId
import app.friday.core.data.theme.ThemeLook
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.art.ThemeArt

/**
 * The registry a moodboard theme paints the thread into.
 *
 * @property palette the derived chat palette the thread and cards colour from.
 * @property paint the live chat fields and palette rings a mood sets.
 * @property skin the cat skin, painted from the theme's character or plain without one.
 * @property fade whether the scene cross-fades in.
 * @property fadeMs the cross-fade duration.
 */
class ChatScene(
    internal val palette: ResolvedPalette,
    internal val paint: ChatPaint,
    internal val skin: CatSkin,
    internal val fade: Boolean,
    internal val fadeMs: Int,
) {
    companion object {
        /**
         * Build the scene for the mood that is painted, or null when none can be, in which case
         * the feature keeps its tokenized look.
         *
         * A given [ground] is used as the page colour; otherwise the theme's page colour is parsed.
         */
        fun of(
            config: FridayConfig,
            slot: DaySlot?,
            ground: Color?,
            fur: ImageBitmap?,
            fade: Boolean = false,
        ): ChatScene? {
            val theme = config.tokens.themes?.countryside
            val colors = theme?.colors
            val chat = theme?.chat
            // A given ground always wins; the theme's page string is parsed only when ground is
            // null.
            val page = ground?.let { FridayColor(it.toArgb()) } ?: colors?.page?.let { FridayColor.parse(it) }
            // Paint colours need colors, chat and page together; if any one is missing, paint is
            // null.
            val paint =
                if (colors != null && chat != null && page != null) {
                    ChatPalettes.colors(colors, chat, page)
                } else {
                    null
                }
            // Without a theme, chat section or paint, no scene is built and null is returned.
            if (theme == null || chat == null || paint == null) return null

            // The base is the emergency mood in the dark scheme. EmergencyConfig's own config is
            // the fallback when the loaded palettes cannot resolve it.
            val base = config.palettes
                .resolveOrNull(EmergencyConfig.moodId, ColorScheme.Dark)
                ?: EmergencyConfig.config.palette(EmergencyConfig.moodId, ColorScheme.Dark)
            val palette = ChatPalettes.palette(base, paint)

            // fadeMs falls back to 900 when the theme sets no crossFadeMs, and the skin is plain
            // without a character.
            return ChatScene(
                palette = palette,
                paint = ChatPaint.of(chat, ChatPalettes.rings(palette, paint)),
                skin = theme.character?.let { CatSkin.painted(it, slot, fur) } ?: CatSkin.plain,
                fade = fade,
                fadeMs = theme.slots?.crossFadeMs ?: 900,
            )
        }
    }
}

/** The [ChatPaint] shared with every chat surface; null when none is provided. */
val LocalChatPaint: ProvidableCompositionLocal<ChatPaint?> = staticCompositionLocalOf { null }

/**
 * The talk scene: the painted world the chat looks through, or null when the
 * chat shows the plain room.
 *
 * Only [ThemeId.plain] opts a build out of the world; a scene also needs the
 * theme's chat tokens and a declared sky for the current slot. A sky that
 * fails to decode quietly falls back to the plain room, so partial content
 * degrades, never breaks.
 */
@Composable
fun rememberChatScene(look: ThemeLook, config: FridayConfig): ChatScene? {
  val assets = LocalContext.current.assets
  val countryside = config.tokens.themes?.countryside

  // The sky and where it meets the ground, read from the theme's home tokens.
  val slot = look.slot
  // No slot, or no scene declared for its id, leaves artId null, which alone keeps the chat plain.
  val artId = slot?.let { countryside?.home?.scenes?.get(it.id)?.art }
  // A theme without groundFrom uses DEFAULT_GROUND, 0.82.
  val ground = countryside?.home?.groundFrom?.toFloat() ?: DEFAULT_GROUND
  val painted = look.shown != ThemeId.plain && countryside?.chat != null && artId != null

  // Decode the sky in the background: until it arrives the plain room shows,
  // then the place is revealed.
  val failed = remember(artId) { mutableStateOf(false) }
  // Already decoded → paint this very frame; otherwise read it once, by id, so
  // a recomposition never decodes the sky twice.
  val ready = artId?.let { ThemeArt.cachedGround(it, ground) }
  // Starts from the cached sky, so a warm cache paints on the first frame; a new artId or a change
  // in painted restarts the decode.
  val skyGround by produceState<Color?>(ready, artId, painted) {
    if (!painted) return@produceState
    val decoded = ThemeArt.ground(assets, artId, ground)
    // A failed decode keeps the start value and sets failed, which is remembered per artId, so
    // another sky gets a fresh try.
    if (decoded == null) failed.value = true else value = decoded
  }
  // The character's fur texture, read once by id and held.
  val furId = countryside?.character?.furTexture
  val readyFur = furId?.let { ThemeArt.cachedTexture(it) }
  val fur by produceState<ImageBitmap?>(readyFur, furId, painted) {
    // Fur is optional: with no id the value stays null and the scene is built without it.
    if (!painted || furId == null) return@produceState
    value = ThemeArt.texture(assets, furId)
  }

  // Paint from the sky the moment it is ready. A failed or undeclared sky
  // paints nothing — the plain, readable room, never a gap.
  //
  // [plain] remembers whether the previous scene was built without its sky,
  // so the next scene cross-fades in when that sky arrives.
  val plain = remember { BooleanArray(1) }
  // Keyed on skyGround and fur, so the scene is rebuilt as each decode lands.
  return remember(failed.value, painted, slot, skyGround, fur, config) {
    val built = if (painted && !failed.value) ChatScene.of(config, slot, skyGround, fur, plain[0] && skyGround != null) else null
    // Read by the next rebuild; writing the array does not itself trigger recomposition.
    plain[0] = built != null && skyGround == null
    built
  }
}

/** Ground line used when the theme omits `home.groundFrom`. */
private const val DEFAULT_GROUND = .82f

/**
 * The disc colour of a mark: with a paint, the sheet ink blended toward the
 * sheet by the paint's faint share; otherwise the body blended toward the
 * sheet by [plainShare].
 */
fun markDisc(palette: AnimatedPalette, paint: ChatPaint?, plainShare: Float): Color =
  when {
    paint != null ->
      mix(palette.color(ColorRole.SheetInk), palette.color(ColorRole.Sheet), paint.faint)
    else -> mix(palette.color(ColorRole.Body), palette.color(ColorRole.Sheet), plainShare)
  }

/** The ink role of a mark: the sheet ink when painted, deep otherwise. */
fun markInk(paint: ChatPaint?): ColorRole = if (paint != null) ColorRole.SheetInk else ColorRole.Deep
