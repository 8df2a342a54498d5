package app.friday.feature.focus.screen

import androidx.compose.ui.graphics.Color

import app.friday.core.config.FocusAlphaTokens
import app.friday.core.config.FocusTokens
import app.friday.core.config.FridayColor

/**
 * The resolved palette a preset paints with: every colour is a hex string from
 * [tokens], parsed once into a Compose [Color]; the alphas come from the
 * tokens' alpha section.
 *
 * @param tokens the preset's section.
 */
class FocusLook(tokens: FocusTokens) {

    /** The preset's section, carried whole. */
    val tokens: FocusTokens = tokens

    /**
     * Colours parse at construction, and the first bad hex throws. A FocusLook therefore never
     * holds a partial palette.
     */
    val ink = parse(tokens.colors.ink)
    val accent = parse(tokens.colors.accent)
    val muted = parse(tokens.colors.muted)
    val moss = parse(tokens.colors.moss)
    val chipOn = parse(tokens.colors.chipOn)
    val field = parse(tokens.colors.field)
    val line = parse(tokens.colors.line)
    val veil = parse(tokens.colors.veil)
    val keys = parse(tokens.colors.keys)
    val key = parse(tokens.colors.key)
    val preset = parse(tokens.colors.preset)
    val mote = parse(tokens.colors.mote)
    val firefly = parse(tokens.colors.firefly)
    /**
     * The shadow colour comes from the her.shadow section, not from colors.
     */
    val shadow = parse(tokens.her.shadow.color)

    /** The tokens' alphas as floats. */
    val alpha = Alphas(tokens.alpha)

    /** The ink at the edge alpha. */
    val edge get() = ink.copy(alpha = alpha.edge)

    /**
     * One hex colour.
     *
     * @throws IllegalStateException when the hex does not parse.
     */
    private fun parse(hex: String): Color =
        FridayColor.parse(hex)?.let { Color(it.value) } ?: error("focus colour")

    /** The alpha tokens, each converted to a float. */
    class Alphas(a: FocusAlphaTokens) {
        // Each alpha is converted once, at construction, and later reads do no conversion.
        val hint = a.hint.toFloat()
        val rule = a.rule.toFloat()
        val unit = a.unit.toFloat()
        val quiet = a.quiet.toFloat()
        val underline = a.underline.toFloat()
        val blank = a.blank.toFloat()
        val edge = a.edge.toFloat()
        val chipEdge = a.chipEdge.toFloat()
        // This is the veil's alpha token, kept apart from the veil colour above.
        val veil = a.veil.toFloat()
        val scrim = a.scrim.toFloat()
        val keyField = a.keyField.toFloat()
    }
}
