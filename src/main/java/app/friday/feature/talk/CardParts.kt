/*
 * Builds the small text and button composables used inside sheets, with every colour looked up
 * from FridayTheme.palette by ColorRole. Muted and SheetTextButton both render through SheetText,
 * which caches a colour producer per palette and role and draws ellipsized text. SheetButton
 * shares one MutableInteractionSource between clickable and collectIsPressedAsState, so holding a
 * press animates the pill's scale down to 0.97 over 150 ms and back. The pill is painted behind
 * the content rather than sizing it, so the touch target stays at least 48 dp tall while the
 * visible pill is 40 or 48 dp.
 */
package app.friday.feature.talk

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/** Small building blocks for sheet content. Buttons shrink slightly while pressed. */

/** Scale of a pressed sheet button. */
private const val PRESSED = 0.97f

/** Duration of the press scale animation in milliseconds. */
private const val PRESS_MS = 150

/**
 * Muted uses the small body style in the SheetMuted role and allows four lines before ellipsis
 * instead of SheetText's default of one.
 */
@Composable
fun Muted(text: String, modifier: Modifier = Modifier) =
    SheetText(text, FridayType.bodySmall, ColorRole.SheetMuted, modifier, maxLines = 4)

/** Sheet copy: stateless text layer. */
@Composable
internal fun SheetText(
    text: String,
    style: TextStyle,
    role: ColorRole,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
) {
    val palette = FridayTheme.palette
    // Keyed on both palette and role, so a new producer is made only when the theme palette or the
    // requested role changes.
    val color = remember(palette, role) { palette.producer(role) }
    BasicText(
        text,
        modifier,
        style = style.lineBox(),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        color = color,
    )
}

/** A sheet action button drawn as an ink pill; `full` makes the pill taller. */
@Composable
internal fun SheetButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    full: Boolean = false,
    glyph: Glyph? = null,
) {
    val palette = FridayTheme.palette
    // This same source is handed to clickable below; without that, pressed would never become
    // true.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The target flips between 0.97 and 1, and the 150 ms tween runs in both directions.
    val scale by animateFloatAsState(if (pressed) PRESSED else 1f, tween(PRESS_MS), label = "sheetButton")
    // A non-null LocalChatPaint selects BtnInk for the label and glyph; null selects Sheet.
    val onInk = if (LocalChatPaint.current != null) ColorRole.BtnInk else ColorRole.Sheet
    val ink = remember(palette, onInk) { ColorProducer { palette.color(onInk) } }
    // This is the drawn pill height only; the layout height comes from heightIn and the content.
    val height = if (full) 48.dp else 40.dp

    Box(
        modifier
            .heightIn(min = 48.dp)
            .graphicsLayer {
                // Scaling in a graphics layer changes only how the button is drawn, not the space
                // it takes in layout.
                scaleX = scale
                scaleY = scale
            }
            .drawBehind {
                // The pill is vertically centred inside the touch target.
                val inset = (size.height - height.toPx()) / 2f
                // For full = false in a 48 dp box, the inset is (48 − 40) / 2 = 4 dp, so the pill
                // spans 4 to 44 dp with 20 dp corner radii. Because drawBehind comes before
                // padding, the pill also covers the 20 dp horizontal padding.
                drawRoundRect(
                    palette.color(ColorRole.SheetInk),
                    topLeft = Offset(0f, inset),
                    size = Size(size.width, height.toPx()),
                    cornerRadius = CornerRadius(height.toPx() / 2f),
                )
            }
            .clickable(interactionSource = source, indication = talkFocus, onClick = onClick, role = Role.Button)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            glyph?.let {
                // The glyph is drawn at 18 dp in the same onInk colour as the label, so the two
                // always match.
                Box(Modifier.size(18.dp).drawBehind { drawGlyph(it, 18.dp, palette.color(onInk)) })
            }
            BasicText(text, style = FridayType.label.lineBox(), maxLines = 1, color = ink)
        }
    }
}

/** A sheet text button (low emphasis). */
@Composable
internal fun SheetTextButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Box(
        modifier
            .heightIn(min = 48.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) { SheetText(text, FridayType.label, ColorRole.SheetInk) }
