package app.friday.feature.talk

import app.friday.core.config.ResolvedPalette
import app.friday.core.config.ThemeChatTokens

/**
 * The live chat fields a mood paints: composer, faint, hairline, add-chip ring and the
 * palette rings. Fields the theme leaves out are 0.
 */
data class ChatPaint(
    val composer: Float,
    val faint: Float,
    val hairline: Float,
    val chipRing: Float,
    val rings: ResolvedPalette,
) {
    companion object {
        /**
         * Each field the theme omits becomes 0f. For example, a theme with only composer = 1 gives
         * composer 1f and faint, hairline and chipRing 0f.
         */
        fun of(
            chat: ThemeChatTokens,
            rings: ResolvedPalette,
        ) = ChatPaint(
            composer = chat.composer?.toFloat() ?: 0f,
            faint = chat.faint?.toFloat() ?: 0f,
            hairline = chat.hairline?.toFloat() ?: 0f,
            chipRing = chat.chipRing?.toFloat() ?: 0f,
            rings = rings,
        )
    }
}
