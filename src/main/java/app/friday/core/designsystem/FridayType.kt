package app.friday.core.designsystem

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Friday's type scale.
 *
 * | Role     | Face       | Size / line | Weight      |
 * | display  | Parkinsans | 48 / 48     | SemiBold    |
 * | headline | Parkinsans | 32 / 36     | SemiBold    |
 * | title    | Parkinsans | 22 / 28     | SemiBold    |
 * | titleSmall| Parkinsans | 18 / 24    | SemiBold    |
 * | body     | Figtree    | 16 / 22     | Medium      |
 * | bodySmall| Figtree    | 14 / 20     | Medium      |
 * | label    | Figtree    | 14 / 20     | SemiBold    |
 * | caption  | Figtree    | 12 / 16     | SemiBold    |
 *
 * Emphasis is a weight shift, not a family swap, so the run stays in its
 * role's face.
 *
 * Tabular variants set the "tnum" font feature, so digits keep their width
 * while the value changes.
 */
public object FridayType {
    /** Builds a role style from its face, weight, size and line height. */
    private fun style(
        face: FontFamily,
        weight: Int,
        sizeSp: Int,
        lineSp: Int,
        tracking: Float = 0f,
        tabular: Boolean = false,
    ): TextStyle = TextStyle(
        fontFamily = face,
        fontWeight = FontWeight(weight),
        fontSize = sizeSp.sp,
        lineHeight = lineSp.sp,
        letterSpacing = tracking.em,
        fontFeatureSettings = if (tabular) TABULAR else null,
    )

    /**
     * Display and headline both track at -0.03em and turn tabular figures on in the base role. At
     * 48sp that is about -1.44sp per letter. Display's line height equals its size.
     */
    public val display: TextStyle = style(FridayFonts.parkinsans, W_SEMI, 48, 48, -0.03f, tabular = true)
    public val headline: TextStyle = style(FridayFonts.parkinsans, W_SEMI, 32, 36, -0.03f, tabular = true)
    /**
     * -0.01em at 22sp is about -0.22sp per letter. Tabular figures stay off here.
     */
    public val title: TextStyle = style(FridayFonts.parkinsans, W_SEMI, 22, 28, -0.01f)
    public val titleSmall: TextStyle = style(FridayFonts.parkinsans, W_SEMI, 18, 24)
    public val body: TextStyle = style(FridayFonts.figtree, W_MEDIUM, 16, 22)
    public val bodySmall: TextStyle = style(FridayFonts.figtree, W_MEDIUM, 14, 20)
    // The SemiBold roles sit a rung above their Medium siblings
    public val label: TextStyle = style(FridayFonts.figtree, W_SEMI, 14, 20)
    public val caption: TextStyle = style(FridayFonts.figtree, W_SEMI, 12, 16)

    /** `title` at Medium weight. */
    public val titleMedium: TextStyle = title.weight(W_MEDIUM)

    /**
     * A resolved reference: `title` in Bold with an underline, which marks it
     * as a link rather than more content.
     */
    public val titleRef: TextStyle =
        title.weight(W_BOLD).copy(textDecoration = TextDecoration.Underline)

    /** `titleSmall` at Medium weight. */
    public val titleSmallMedium: TextStyle = titleSmall.weight(W_MEDIUM)

    /**
     * Title-sized tabular SemiBold for stable counters that need more
     * presence than `bodyTabular`.
     */
    public val titleSmallTabular: TextStyle = titleSmall.tabular()

    /**
     * This is body at 600, the same weight as label, so emphasis stays in Figtree.
     */
    public val bodyStrong: TextStyle = body.weight(W_SEMI)

    public val bodyTabular: TextStyle = body.tabular()

    /**
     * The weight and tabular steps copy different fields, so their order does not change the
     * result.
     */
    public val bodyBoldTabular: TextStyle = body.weight(W_BOLD).tabular()

    public val bodySmallTabular: TextStyle = bodySmall.tabular()

    public val bodySmallBold: TextStyle = bodySmall.weight(W_BOLD)

    /**
     * There are no tabular variants of display or headline, because those base roles are already
     * tabular.
     */
    public val labelTabular: TextStyle = label.tabular()

    public val captionTabular: TextStyle = caption.tabular()

    /** Apply tabular figures. Use it for counters and timers that re-render. */
    private fun TextStyle.tabular(): TextStyle = copy(fontFeatureSettings = TABULAR)

    /** Step a style to another weight. */
    private fun TextStyle.weight(weight: Int): TextStyle = copy(fontWeight = FontWeight(weight))

    /** Plain role styles by name. */
    public val roles: Map<String, TextStyle> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // This holds only the eight base roles, each keyed by its property name.
        mapOf(
            "display" to display,
            "headline" to headline,
            "title" to title,
            "titleSmall" to titleSmall,
            "body" to body,
            "bodySmall" to bodySmall,
            "label" to label,
            "caption" to caption,
        )
    }

    /** The whole vocabulary, derived styles included. */
    public val all: Map<String, TextStyle> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // With map `+`, right-hand keys win on a clash. None of the derived keys clash with a role
        // key, so this holds 19 entries. PUBLICATION may build the map more than once under
        // contention, but only one result is kept.
        roles + mapOf(
            "titleMedium" to titleMedium,
            "titleRef" to titleRef,
            "titleSmallTabular" to titleSmallTabular,
            "bodyStrong" to bodyStrong,
            "bodyTabular" to bodyTabular,
            "bodyBoldTabular" to bodyBoldTabular,
            "bodySmallTabular" to bodySmallTabular,
            "bodySmallBold" to bodySmallBold,
            "labelTabular" to labelTabular,
            "captionTabular" to captionTabular,
            "titleSmallMedium" to titleSmallMedium,
        )
    }

    // The declared weights
    private const val W_MEDIUM: Int = 500
    /**
     * These are 100–900 scale weights; FontWeight accepts only 1..1000. Being const, they are
     * compile-time values, so the styles declared above can read them regardless of declaration
     * order.
     */
    private const val W_SEMI: Int = 600
    private const val W_BOLD: Int = 700

    /**
     * This is the OpenType feature tag handed to fontFeatureSettings as is.
     */
    private const val TABULAR: String = "tnum"
}
