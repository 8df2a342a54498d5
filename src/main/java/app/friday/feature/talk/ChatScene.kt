package app.friday.feature.talk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb

import app.friday.core.character.CatSkin
import app.friday.core.config.ChatPalettes
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig
import app.friday.core.config.ResolvedPalette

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
