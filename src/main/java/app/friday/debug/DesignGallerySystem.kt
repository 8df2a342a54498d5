/*
 * Draws debug gallery sections straight from the design tokens: text styles, spacing sizes,
 * buttons and selected states. Each public composable puts its samples inside GallerySection,
 * which stacks a muted caption above the given content. Colours come from FridayTheme.palette,
 * read during composition, so the samples follow whatever palette the theme supplies. Buttons
 * hands its body to SettingsButtonRows, and SelectedStates keeps two remembered indices that its
 * clicks update.
 */
package app.friday.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.Dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.pageMargin
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.SegmentOptions
import app.friday.core.designsystem.components.SegmentedControl
import app.friday.core.designsystem.components.segmentOptions

/** Gallery sections rendered straight from the design tokens: type roles, the 4 dp
 *  spacing scale, buttons, and the selected states. Interactive states keep their own
 *  trivial state so the choices are visibly real. */

private const val SAMPLE = "Quiet hours start at ten"

/**
 * Built once at file level, so the segmented control gets the same three labels on every
 * recomposition.
 */
private val ViewOptions: SegmentOptions = segmentOptions("Day", "Week", "Blocked")

/**
 * Each label is paired with its token, and list order is the order the rows are drawn in.
 */
private val SpacingTokens: List<Pair<String, Dp>> = listOf(
    "xs" to FridaySpacing.xs,
    "s" to FridaySpacing.s,
    "m" to FridaySpacing.m,
    "l" to FridaySpacing.l,
    "xl" to FridaySpacing.xl,
    "xxl" to FridaySpacing.xxl,
    "xxxl" to FridaySpacing.xxxl
)

/**
 * Shared wrapper: the name is drawn as a Muted caption, then the content, with a gap of s between
 * them.
 */
@Composable
internal fun GallerySection(name: String, content: @Composable () -> Unit) {
    val palette = FridayTheme.palette
    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.s),
        horizontalAlignment = Alignment.Start
    ) {
        BasicText(name, style = FridayType.caption, color = palette.producer(ColorRole.Muted))
        content()
    }
}

@Composable
fun TypeRoles() {
    val palette = FridayTheme.palette
    GallerySection("TYPE ROLES") {
        Column(
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            horizontalAlignment = Alignment.Start
        ) {
            // Each role prints a spec line of size / line height / weight, then a sample in that
            // style. For example, 16 sp over 24 sp at weight 400 reads "16 / 24 / 400". toInt
            // truncates any fraction, and a style with no weight prints "null".
            FridayType.roles.forEach { (name, style) ->
                val spec = "${style.fontSize.value.toInt()} / ${style.lineHeight.value.toInt()}" +
                    " / ${style.fontWeight?.weight}"
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    BasicText(
                        "$name  $spec",
                        style = FridayType.caption,
                        color = palette.producer(ColorRole.Muted)
                    )
                    // The "display" role gets a short clock string instead of the sentence.
                    BasicText(
                        if (name == "display") "10:42" else SAMPLE,
                        style = style,
                        color = palette.producer(ColorRole.Ink)
                    )
                }
            }
            BasicText("Variants", style = FridayType.caption, color = palette.producer(ColorRole.Muted))
            // Lists only the styles in FridayType.all whose name is not already a key in roles, so
            // no style is shown twice.
            FridayType.all.filterKeys { it !in FridayType.roles }.forEach { (name, style) ->
                BasicText("$name: $SAMPLE 12:30", style = style, color = palette.producer(ColorRole.Ink))
            }
        }
    }
}

@Composable
fun SpacingScale() {
    val palette = FridayTheme.palette
    // The page margin in the header is truncated to whole dp.
    GallerySection("SPACING (4 dp grid) AND PAGE MARGIN ${pageMargin.value.toInt()} dp") {
        Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs), horizontalAlignment = Alignment.Start) {
            SpacingTokens.forEach { (name, size) ->
                Row(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m), verticalAlignment = Alignment.CenterVertically) {
                    // Every label gets the same fixed width, xxxl plus xl, so all the bars start
                    // in one column and their lengths can be compared.
                    BasicText(
                        "$name ${size.value.toInt()}",
                        modifier = Modifier.width(FridaySpacing.xxxl + FridaySpacing.xl),
                        style = FridayType.caption,
                        color = palette.producer(ColorRole.Muted)
                    )
                    // Each bar is exactly the token's width and s tall, filled with Ink through
                    // drawBehind.
                    Box(
                        modifier = Modifier
                            .width(size)
                            .height(FridaySpacing.s)
                            .drawBehind { drawRect(palette.color(ColorRole.Ink)) }
                    )
                }
            }
        }
    }
}

@Composable
fun Buttons() {
    GallerySection("BUTTONS (48 dp, compact 40 dp), TEXT ACTION, ICON BUTTONS") {
        SettingsButtonRows()
    }
}

/** Selected filled-Ink states of a chip row and a segmented control, each with its own
 *  local selection state. */
@Composable
fun SelectedStates() {
    // Starts on index 1, so "30m" is selected on first show. remember keeps the value across
    // recompositions.
    var chip by remember { mutableIntStateOf(1) }
    var segment by remember { mutableIntStateOf(0) }
    GallerySection("SELECTED STATE: FILLED INK, BUTTON-INK LABEL") {
        Column(
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.s),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.selectableGroup(),
                horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s),
                verticalAlignment = Alignment.Top
            ) {
                // A chip is selected only when its index equals chip, so a click moves the single
                // selection. selectableGroup marks the row as one group for accessibility.
                listOf("15m", "30m", "45m", "1h", "Custom").forEachIndexed { i, label ->
                    ChoiceChip(label = label, selected = chip == i, onClick = { chip = i })
                }
            }
            // The segment starts at index 0, "Day", and onSelect stores whatever index the control
            // reports.
            SegmentedControl(options = ViewOptions, selectedIndex = segment, onSelect = { segment = it })
        }
    }
}
