/*
 * Derives chat colors from theme tokens and maps them onto palette roles. colors parses six token
 * inks and mixes the ground toward the main ink by three share values to get the card, composer,
 * faint and pill tones. palette assigns these colors to twelve roles of a base palette, and rings
 * then reassigns two roles. Both mapping methods need a non-null result from colors.
 */
package app.friday.core.config

import kotlin.math.roundToInt

internal object ChatPalettes {

    private const val CHANNEL = 255
    private const val GREEN = 8
    private const val INKS = 6
    private const val OPAQUE = -16777216
    private const val RED = 16
    private const val SHARES = 3

    // Returns null unless every ink parses and all three shares are set.
    fun colors(colors: ThemeColorTokens, chat: ThemeChatTokens, ground: FridayColor): ChatColors? {
        // The order fixes the indices read below. mapNotNull drops unparsed or null inks, so the
        // size check rejects any gap before an index could shift.
        val inks = listOf(colors.ink, colors.muted, chat.cardMuted, colors.accent, colors.onPale?.ink, colors.ring)
            .mapNotNull { it.color() }
        val shares = listOfNotNull(chat.card, chat.composer, chat.faint)
        if (inks.size == INKS && shares.size == SHARES) {
            val ink = inks[0]
            // faint is mixed from the card rather than the ground, so it sits one more share step
            // toward the ink. pill uses that same share straight from the ground.
            val card = ground.toward(ink, shares[0])
            return ChatColors(
                ground = ground,
                card = card,
                composer = ground.toward(ink, shares[1]),
                faint = card.toward(ink, shares[2]),
                pill = ground.toward(ink, shares[2]),
                ink = ink,
                muted = inks[1],
                cardMuted = inks[2],
                link = inks[3],
                onCream = inks[4],
                done = inks[5],
            )
        }
        return null
    }

    fun palette(base: ResolvedPalette, c: ChatColors): ResolvedPalette =
        base.with(
            mapOf(
                ColorRole.Tint to c.ground,
                ColorRole.Ground to c.pill,
                ColorRole.Ink to c.ink,
                ColorRole.Muted to c.muted,
                ColorRole.Deep to c.link,
                ColorRole.Body to c.done,
                ColorRole.Eye to c.onCream,
                ColorRole.BtnInk to c.onCream,
                ColorRole.Sheet to c.card,
                ColorRole.SheetInk to c.ink,
                ColorRole.SheetMuted to c.cardMuted,
                ColorRole.SheetFaint to c.faint,
            ),
        )

    /**
     * Applied to the output of palette, this swaps Ink from the main ink to done and Ground from
     * pill to onCream.
     */
    fun rings(palette: ResolvedPalette, c: ChatColors): ResolvedPalette =
        palette.with(
            mapOf(
                ColorRole.Ink to c.done,
                ColorRole.Ground to c.onCream,
            ),
        )

    // Moves each channel the given share of the way towards [other]; the result is always opaque.
    fun FridayColor.toward(other: FridayColor, share: Double): FridayColor {
        // Example: red 200 toward 0 at share 0.25 gives 200 + (−200 × 0.25) = 150. coerceIn clamps
        // results when a share lies outside 0..1.
        fun channel(a: Int, b: Int): Int = (a + (b - a) * share).roundToInt().coerceIn(0, CHANNEL)
        return FridayColor(
            (channel(red, other.red) shl RED) or OPAQUE or
                (channel(green, other.green) shl GREEN) or
                channel(blue, other.blue),
        )
    }

    /**
     * A null token gives null, so colors counts it the same as an ink that fails to parse.
     */
    private fun String?.color(): FridayColor? = this?.let { FridayColor.parse(it) }
}
