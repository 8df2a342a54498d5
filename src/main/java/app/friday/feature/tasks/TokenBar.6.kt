package app.friday.feature.tasks

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication

/**
 * Also the minimum width, so a token without a value is a 40dp circle.
 */
private val TokenHeight = 40.dp

/**
 * A sheet token: an icon and, once set, its value. A set token is filled with ink;
 * an unset one is drawn as an outline. While [open], the token is brought into view
 * and ringed. [said] is read as its content description.
 */
@Composable
fun SheetToken(
    icon: Int,
    name: String,
    value: String?,
    open: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    said: String = value?.let { "$name, $it" } ?: name,
) {
    val inputMode = LocalInputModeManager.current
    // Read inside drawBehind, so a focus change redraws the ring.
    var focused by remember { mutableStateOf(false) }
    val palette = FridayTheme.palette
    val set = value != null

    // Brings the token, plus FadeClear on each side, into view when its sheet opens,
    // and once more after it closes.
    val requester = remember { BringIntoViewRequester() }
    // A plain array, not state, so size changes never recompose. Index 0 holds the width and 1 the
    // height, in px.
    val box = remember { IntArray(2) }
    // The rect is in px, so the clearance is converted from dp.
    val clear = with(LocalDensity.current) { FadeClear.toPx() }
    // Makes the close-time request follow only a real close. Starting closed asks for nothing.
    var wasOpen by remember { mutableStateOf(false) }

    LaunchedEffect(open) {
        if (open) {
            wasOpen = true
            // The rect runs from -clear to width + clear. For a 120px-wide token at density 2,
            // clear is 48px, so the rect spans -48 to 168. Before the first measure the box is
            // zero, so only the clearance is asked for.
            requester.bringIntoView(Rect(-clear, 0f, box[0] + clear, box[1].toFloat()))
        } else if (wasOpen) {
            wasOpen = false
            // Let a frame pass before asking again.
            withFrameNanos { }
            requester.bringIntoView(Rect(-clear, 0f, box[0] + clear, box[1].toFloat()))
        }
    }
    // A set token takes Sheet over its SheetInk fill, whatever [open] is.
    val tint = palette.color(
        when {
            set -> ColorRole.Sheet
            open -> ColorRole.SheetInk
            else -> ColorRole.SheetMuted
        },
    )

    Row(
        modifier = modifier
            .bringIntoViewRequester(requester)
            // Keep the measured size for the bring-into-view rect.
            .onSizeChanged {
                box[0] = it.width
                box[1] = it.height
            }
            .height(TokenHeight)
            .widthIn(min = TokenHeight)
            .drawBehind {
                // Filled solid when set; an outline when not.
                if (set) {
                    drawRoundRect(palette.color(ColorRole.SheetInk), cornerRadius = CornerRadius(size.height / 2))
                } else {
                    val stroke = RuleWidth.toPx()
                    // The stroke is centred on its path, so it is inset by half its width and
                    // shrunk by a full width to stay inside the bounds. At 2dp and density 2 that
                    // is a 2px inset, 4px off each side, and on an 80px-tall token a corner radius
                    // of 38px, so the outline keeps its pill shape.
                    drawRoundRect(
                        palette.color(ColorRole.SheetFaint),
                        topLeft = Offset(stroke / 2, stroke / 2),
                        size = Size(size.width - stroke, size.height - stroke),
                        cornerRadius = CornerRadius(size.height / 2 - stroke / 2),
                        style = Stroke(stroke),
                    )
                }
                // The open ring, dashed under keyboard input and skipped while keyboard focus is on the token.
                val keyboard = inputMode.inputMode == InputMode.Keyboard
                if (open && !(keyboard && focused)) openRing(palette.color(ColorRole.SheetInk), dashed = keyboard)
            }
            .onFocusChanged { focused = it.isFocused }
            .clickable(
                interactionSource = null,
                indication = fridayIndication(TokenFocusShape, -TokenRingGap, -TokenRingGap, ColorRole.SheetInk),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics {
                contentDescription = said
                // An unset token leaves selected absent rather than false.
                if (set) selected = true
            }
            .padding(horizontal = if (set) TokenPaddingX else 0.dp),
        horizontalArrangement = Arrangement.spacedBy(TokenIconGap, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(IconSize),
            colorFilter = ColorFilter.tint(tint),
        )
        if (value != null) BasicText(text = value, style = FridayType.bodySmall, maxLines = 1, color = { tint })
    }
}

private val RuleWidth = 2.dp
private val IconSize = 18.dp
private val TokenIconGap = 10.dp
/**
 * Applied only to set tokens. Unset ones show just the icon.
 */
private val TokenPaddingX = 16.dp
private val TokenFocusShape = RoundedCornerShape(percent = 50)
private val TokenRingGap = 5.dp

// Room kept clear on each side of the token when it is brought into view.
private val FadeClear = 24.dp
