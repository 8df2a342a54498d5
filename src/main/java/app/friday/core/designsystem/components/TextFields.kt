/*
 * Two public overloads draw a styled text field; they differ only in whether the value is a plain
 * String or a TextFieldValue carrying cursor and selection. Each packs its options into a
 * FieldLook, works out whether the text is empty, and hands off to FieldFrame with a lambda that
 * builds the BasicTextField. FieldFrame lays out a column with an optional label, a filled box,
 * and an optional helper/counter row. It also owns the focus state and the FocusRequester, so the
 * field shows a focus ring when focused and gains focus when its box is tapped. A field is
 * single-line exactly when minLines <= 1, and maxLines defaults to unbounded once minLines exceeds
 * 1.
 */
package app.friday.core.designsystem.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.tabMovesFocus

/**
 * Friday text field: a filled pill (or rounded rect when multi-line) with a focus ring, optional
 * label above and optional helper/counter row below.
 */
@Composable
fun FridayTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    helper: String? = null,
    counter: String? = null,
    enabled: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (minLines > 1) Int.MAX_VALUE else 1,
    colors: TextFieldColors = TextFieldColors(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign = TextAlign.Start,
) = FieldFrame(
    FieldLook(label, placeholder, helper, counter, enabled, minLines, maxLines,
        colors, fontFamily, textAlign),
    empty = value.isEmpty(),
    modifier = modifier,
    fieldModifier = fieldModifier,
) { style, cursorColor, field, decoration ->
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = field.tabMovesFocus(),
        enabled = enabled,
        textStyle = style,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = minLines <= 1,
        maxLines = maxLines,
        minLines = minLines,
        cursorBrush = cursorColor,
        decorationBox = decoration,
    )
}

/**
 * [TextFieldValue] overload — use when the caller must control the cursor position or selection.
 */
@Composable
fun FridayTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    helper: String? = null,
    counter: String? = null,
    enabled: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (minLines > 1) Int.MAX_VALUE else 1,
    colors: TextFieldColors = TextFieldColors(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign = TextAlign.Start,
) = FieldFrame(
    FieldLook(label, placeholder, helper, counter, enabled, minLines, maxLines,
        colors, fontFamily, textAlign),
    empty = value.text.isEmpty(),
    modifier = modifier,
    fieldModifier = fieldModifier,
) { style, cursorColor, field, decoration ->
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = field.tabMovesFocus(),
        enabled = enabled,
        textStyle = style,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = minLines <= 1,
        maxLines = maxLines,
        minLines = minLines,
        cursorBrush = cursorColor,
        decorationBox = decoration,
    )
}

/**
 * The field lambda must apply the fieldModifier it receives to the text field, or focus tracking,
 * tap-to-focus and the content description never attach. It must also pass the decoration on as
 * the decorationBox so the placeholder and padding appear.
 */
@Composable
private fun FieldFrame(
    look: FieldLook,
    empty: Boolean,
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    field: @Composable (style: TextStyle, cursorColor: SolidColor, fieldModifier: Modifier,
                        decoration: @Composable (@Composable () -> Unit) -> Unit) -> Unit,
) {
    val palette = FridayTheme.palette
    val colors = look.colors
    // The shape depends on minLines alone, so minLines = 1 with maxLines = 5 still draws the pill.
    val multiLine = look.minLines > 1
    // The label wins over the placeholder for accessibility; if both are null, no content
    // description is set (see the semantics block below).
    val semantic = look.label ?: look.placeholder
    // This flag is written by onFocusChanged and read inside drawBehind, so a focus change redraws
    // the ring without recomposing the layout.
    var focused by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    val ink = palette.target.get(colors.ink)
    val inkColor = Color(ink.argb)
    // The style is rebuilt only when the font family changes; a null family keeps FridayType.body
    // unchanged.
    val bodyStyle = remember(look.fontFamily) {
        look.fontFamily?.let { FridayType.body.copy(fontFamily = it) } ?: FridayType.body
    }
    // The key is ink rather than inkColor, because inkColor is derived from ink on every
    // composition.
    val baseTextStyle = remember(ink, bodyStyle, look.textAlign) {
        bodyStyle.copy(
            color = inkColor,
            textAlign = look.textAlign
        )
    }
    // Both producers are cached per palette and colors and passed to BasicText as ColorProducer
    // instead of a fixed Color.
    val inkColorProducer: ColorProducer = remember(palette, colors) { palette.producer(colors.ink) }
    val mutedColorProducer: ColorProducer = remember(palette, colors) { palette.producer(colors.muted) }

    // The outer modifier sizes the whole column, while fieldModifier reaches only the inner text
    // field.
    Column(modifier = modifier.fillMaxWidth()) {
        // The label always uses FridayType.body, so a custom fontFamily affects only the input
        // text and the placeholder.
        look.label?.let {
            BasicText(
                text = it,
                modifier = Modifier.padding(bottom = FridaySpacing.s),
                style = FridayType.body,
                color = inkColorProducer,
            )
        }

        // pointerInput comes before the horizontal padding, so taps on the padded side margins
        // also request focus. The key look.enabled restarts the detector when the field is enabled
        // or disabled.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Pill (or soft rounded rect for multi-line) fill, plus a focus ring inset by half
                    // its stroke width.
                    val radius = if (multiLine) MultiLineRadius.toPx() else size.height / 2
                    // An explicit fill colour wins; otherwise the ink colour is painted at
                    // FILL_ALPHA as a faint tint. For a single-line field the radius is half the
                    // height, so a box 48px tall gets a 24px radius and semicircular ends.
                    val fill = colors.fill?.let(palette::color) ?: palette.color(colors.ink, FILL_ALPHA)
                    drawRoundRect(color = fill, cornerRadius = CornerRadius(radius))
                    if (focused) {
                        // The stroke is centred on its path, so the ring is inset by half its
                        // width. With a 3px ring it starts at (1.5, 1.5), is 3px smaller on each
                        // axis, and its radius shrinks by 1.5px, which keeps its outer edge on the
                        // fill's edge.
                        val ring = RingWidth.toPx()
                        drawRoundRect(
                            color = palette.color(colors.ring, colors.ringAlpha),
                            topLeft = Offset(ring / 2f, ring / 2f),
                            size = Size(size.width - ring, size.height - ring),
                            cornerRadius = CornerRadius(radius - ring / 2f),
                            style = Stroke(ring),
                        )
                    }
                }
                .pointerInput(look.enabled) { if (look.enabled) detectTapGestures { focusRequester.requestFocus() } }
                .padding(horizontal = FieldPaddingX),
        ) {
            // The field receives the base style, a cursor brush in the ink colour, and the
            // modifier chain that wires up focus and semantics.
            field(
                baseTextStyle,
                SolidColor(inkColor),
                fieldModifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focused = it.isFocused }
                    .semantics {
                        if (semantic != null) contentDescription = semantic
                    },
            ) { body ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = FridayDimens.touchTargetMin)
                        .padding(vertical = if (multiLine) MultiLinePaddingY else 0.dp),
                    contentAlignment = when {
                        // Multi-line text anchors at the top so it grows downward. Only
                        // single-line fields with TextAlign.Center are centred; all others start
                        // at the left, centred vertically.
                        multiLine -> Alignment.TopStart
                        look.textAlign == TextAlign.Center -> Alignment.Center
                        else -> Alignment.CenterStart
                    },
                ) {
                    // The placeholder sits in the same Box under the text and shows only while the
                    // value is empty. It uses bodyStyle without the ink colour, tinted muted
                    // instead.
                    if (empty && look.placeholder != null) {
                        BasicText(
                            look.placeholder,
                            style = bodyStyle,
                            color = mutedColorProducer,
                        )
                    }
                    // BasicTextField requires the inner text field to be placed exactly once
                    // inside the decoration box.
                    body()
                }
            }
        }

        // The row is built only when a helper or a counter is present.
        if (look.helper != null || look.counter != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = FieldPaddingX, top = FridaySpacing.xs, end = FieldPaddingX),
                horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
                verticalAlignment = Alignment.Top,
            ) {
                if (look.helper != null) {
                    BasicText(
                        text = look.helper,
                        modifier = Modifier.weight(1f),
                        style = FridayType.caption,
                        color = mutedColorProducer,
                    )
                } else {
                    // An empty weighted Box stands in for a missing helper, so the counter stays
                    // at the right edge.
                    Box(modifier = Modifier.weight(1f))
                }
                // The counter takes its natural width after the weighted helper, with spacing m
                // between them.
                if (look.counter != null) {
                    BasicText(
                        text = look.counter,
                        style = FridayType.caption,
                        color = mutedColorProducer,
                    )
                }
            }
        }
    }
}

/**
 * The ring width sets both the stroke and the inset used in the drawBehind math.
 */
private val RingWidth = 1.5.dp
/**
 * The same horizontal padding is used inside the box and on the helper row, so helper text lines
 * up with the input text.
 */
private val FieldPaddingX = FridaySpacing.l
/**
 * Multi-line fields use this fixed radius, because half their growing height would turn tall
 * fields into ovals.
 */
private val MultiLineRadius = 18.dp
private val MultiLinePaddingY = FridaySpacing.m

/**
 * This is the alpha of the ink-tinted fill used when colors.fill is null.
 */
private const val FILL_ALPHA = 0.08f
private const val SHEET_RING_ALPHA = 0.5f
