/*
 * Builds the sheet's Compose chrome: a grab handle, a text field with a placeholder under the
 * typed text, a token bar, its tokens, an option panel and a stepper, all coloured by
 * FridayTheme.palette roles. TokenBar puts SheetToken items in a horizontal scroller, and its
 * ScrollState decides which edges fade. Each token asks that scroller to reveal it, with FadeClear
 * of margin, when it opens and once more after it closes. rememberPanelHeight keeps the tallest
 * keyboard inset seen, and OptionPanel takes the keyboard's current inset off any height it is
 * given. shakeOn shakes any element when a counter changes.
 */
package app.friday.feature.tasks

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayType
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.friday.core.designsystem.tabMovesFocus
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import app.friday.core.designsystem.fridayIndication
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.unit.max
import androidx.compose.ui.graphics.Shape

private val GrabWidth = 36.dp
private val GrabHeight = 4.dp
private val GrabTop = 10.dp
private val GrabBottom = 12.dp
private val TitleTop = 4.dp
private val TitleMinHeight = 32.dp
private val NoteTop = 6.dp
private val NoteBottom = 12.dp
private val BarStart = 20.dp
private val BarEnd = 12.dp
private val BarTop = 8.dp
private val BarBottom = 10.dp
private val TokenRowY = 4.dp
private val TokenGap = 8.dp
private val TokenHeight = 36.dp
private val TokenPaddingX = 12.dp
private val TokenIconGap = 6.dp
private val IconSize = 16.dp
private val RuleWidth = 1.dp
/**
 * OpenGap plus OpenRing is also the inner token row's horizontal padding. The ring that openRing
 * strokes outside a token reaches exactly that far (2dp + 1.5dp = 3.5dp), so at either scroll end
 * it still fits inside the scroller.
 */
private val OpenGap = 2.dp
private val OpenRing = 1.5f.dp
private val OpenDash = 3.dp
private val TokenFocusShape = FridayFocus.pill
private val TokenRingGap = 4.dp
private val PanelTop = 6.dp
private val PanelHeadTop = 8.dp
private val PanelHeadBottom = 6.dp
private val OptionHeight = 48.dp
private val StepButton = 52.dp
private val StepGap = 28.dp
private val StepTop = 26.dp
private val StepBottom = 8.dp
private val StepNumberWidth = 64.dp
private val StepLineSide = 20.dp
/**
 * Margin added on both sides of a token's bring-into-view rect, so that an opened token stops
 * clear of the faded edge zones rather than under them.
 */
private val FadeClear = 40.dp

/** Height the panel uses until a measured one is available. */
internal val PanelFallback = 262.dp

/** Text style of the note below the title. */
internal val noteStyle = FridayType.body.copy(fontSize = 15.sp, lineHeight = 20.sp)
private val PanelTitle = FridayType.label.copy(fontSize = 15.sp, lineHeight = 18.sp)
private val OptionText = FridayType.body
private val StepNumber = FridayType.title.copy(
  fontSize = 40.sp,
  textAlign = TextAlign.Center,
  lineHeight = 48.sp,
)

/**
 * Offsets in dp; shakeOn converts them to px when it sets the layer translation.
 */
private val SHAKE_STOPS = listOf(-8f, 8f, -6f, 6f)
private val TitlePadding = Modifier
  .heightIn(min = TitleMinHeight)
  .padding(start = 20.dp, top = TitleTop, end = 20.dp)
private val NotePadding = Modifier.padding(20.dp, NoteTop, 20.dp, NoteBottom)
private const val SHAKE_MS = 300
/**
 * Alpha of a disabled step button's glyph.
 */
private const val DISABLED = 0.4f
/**
 * Fraction of the row width where the trailing fade begins; the leading fade ends at a fixed 0.12.
 */
private const val FADE_FROM = 0.88f
private const val CHECK = "\u2713"

/**
 * Shakes the element horizontally each time [trigger] changes to a positive value,
 * settling back to its resting position.
 */
@Composable
internal fun Modifier.shakeOn(trigger: Int): Modifier {
  // Starts at rest and is remembered across recompositions, so a new trigger restarts from
  // wherever the last shake had reached.
  val shake = remember { Animatable(0f) }
  // Keyed on trigger, so a new value cancels any running shake and starts a fresh one.
  LaunchedEffect(trigger) {
    // Zero and negative values only cancel, so the first composition with 0 does not shake.
    if (trigger > 0) {
      // Start and target are both 0, so all the visible motion comes from the keyframes.
      shake.animateTo(
        0f,
        keyframes {
          durationMillis = SHAKE_MS
          // Offsets are spread evenly over the duration, ending back at rest.
          SHAKE_STOPS.forEachIndexed { i, v -> v at (i + 1) * SHAKE_MS / (SHAKE_STOPS.size + 1) }
          0f at SHAKE_MS
        },
      )
    }
  }
  // The value is read inside the layer block, so each animation frame updates only the layer, with
  // no recomposition. translationX moves the drawing but not the layout, so neighbours stay put.
  return graphicsLayer { translationX = shake.value.dp.toPx() }
}

// Grab handle: a centered pill whose corner radius is half its height.
@Composable
fun QuickGrab(
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Box(
        modifier = modifier.fillMaxWidth().padding(top = GrabTop, bottom = GrabBottom),
        contentAlignment = Alignment.Center,
    ) {
        // A fixed 36x4dp bar centred in a full-width box; with the 10dp and 12dp padding, the
        // handle takes 26dp of height.
        Box(
            modifier =
                Modifier
                    .size(width = GrabWidth, height = GrabHeight)
                    .drawBehind {
                        drawRoundRect(
                            color = palette.color(ColorRole.SheetFaint),
                            cornerRadius = CornerRadius(size.height / 2f),
                        )
                    },
        )
    }
}

/**
 * A text field whose text comes from state.value; every change goes to state.edit together with
 * clip and onText instead of being kept here. maxLines of 1, the default, also turns on
 * singleLine. The placeholder serves as the field's content description as well.
 */
@Composable
internal fun QuickField(
    state: FieldText,
    onText: (String) -> Unit,
    placeholder: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    fieldModifier: Modifier = Modifier,
    maxLines: Int = 1,
    clip: (String) -> String = { it },
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    val palette = FridayTheme.palette
    // Keying the remember below on the plain argb Int means a new palette object with the same ink
    // colour keeps the cached style.
    val inkArgb = palette.target[ColorRole.SheetInk].argb
    val textStyle = remember(style, inkArgb) { style.lineBox().copy(color = Color(inkArgb)) }
    // The muted colour is passed down to the decoration, which uses it for the placeholder.
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }

    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        BasicTextField(
            value = state.value,
            onValueChange = { state.edit(it, clip, onText) },
            modifier = fieldModifier.tabMovesFocus().fillMaxWidth().cssLines(style)
                .semantics { contentDescription = placeholder },
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = maxLines == 1,
            maxLines = maxLines,
            cursorBrush = SolidColor(Color(inkArgb)),
            decorationBox = { inner ->
                quickFieldInner(state, placeholder, style, muted, inner)
            },
        )
    }
}

/**
 * The sheet's top chrome: a horizontally scrolling token row with [end] pinned
 * after it.
 */
@Composable
fun TokenBar(
    end: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    scroll: ScrollState = rememberScrollState(),
    tokens: @Composable RowScope.() -> Unit,
) {
    // Read outside the draw lambdas, so the rule colour follows the palette of the current
    // composition.
    val palette = FridayTheme.palette

    // The start padding works out to 20 - 2 - 1.5 = 16.5dp. The inner row's 3.5dp padding adds
    // that back, so at scroll 0 the first token sits at BarStart. The top padding includes
    // RuleWidth, so content begins below the hairline.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                // A hairline rule along the top edge.
                .drawBehind {
                    val rule = RuleWidth.toPx()
                    drawRect(palette.color(ColorRole.SheetFaint), size = Size(size.width, rule))
                }
                .padding(
                    // Offsets the inner row's horizontal padding so the first token
                    // starts at BarStart.
                    start = BarStart - OpenGap - OpenRing,
                    // Clears the rule.
                    top = BarTop + RuleWidth,
                    end = BarEnd,
                    bottom = BarBottom,
                ),
        horizontalArrangement = Arrangement.spacedBy(TokenGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the scroller whatever width is left after end() and the gap.
        Row(
            modifier =
                Modifier
                    .weight(1f)
                    // Isolate the tokens so the DstIn fade composites within this group
                    // instead of erasing the screen behind it.
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    // Fade to transparent at whichever edges still hide tokens.
                    .drawWithContent {
                        drawContent()

                        // canScrollForward is read while drawing, so the fade appears or clears as
                        // soon as the scroll reaches the end. On a 300px row, content stays fully
                        // opaque up to 264px and fades to nothing at 300px.
                        if (scroll.canScrollForward) {
                            drawRect(
                                brush =
                                    Brush.horizontalGradient(
                                        FADE_FROM to Color.Black,
                                        1f to Color.Transparent,
                                    ),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                        // Both masks can apply at once when tokens are hidden on both sides; DstIn
                        // multiplies the row's alpha by each gradient in turn.
                        if (scroll.canScrollBackward) {
                            drawRect(
                                brush =
                                    Brush.horizontalGradient(
                                        0f to Color.Transparent,
                                        0.12f to Color.Black,
                                    ),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                    }
                    .horizontalScroll(scroll)
                    .padding(horizontal = OpenGap + OpenRing, vertical = TokenRowY),
            horizontalArrangement = Arrangement.spacedBy(TokenGap),
            verticalAlignment = Alignment.CenterVertically,
        ) { tokens() }

        // Outside the scroller, so it never scrolls or fades.
        end()
    }
}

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
    var focused by remember { mutableStateOf(false) }
    val palette = FridayTheme.palette
    // Any non-null value counts as set, including an empty string.
    val set = value != null

    // Brings the token, plus FadeClear on each side, into view when its sheet opens,
    // and once more after it closes.
    val requester = remember { BringIntoViewRequester() }
    // A plain array, not state, so the size written on each measure causes no recomposition, and
    // bringIntoView reads the latest size when it runs. Before the first measure it holds 0,0, and
    // the rect is then just -clear..clear with zero height.
    val box = remember { IntArray(2) }
    // The rect is in px, so the clearance is converted from dp.
    val clear = with(LocalDensity.current) { FadeClear.toPx() }
    // Remembered so that a close only triggers the second request if the token had actually been
    // open; a token that first appears closed requests nothing.
    var wasOpen by remember { mutableStateOf(false) }

    // The rect is in the token's own px. For example, a token 80px wide with a clearance of 80px
    // asks for -80..160 to be shown.
    LaunchedEffect(open) {
        if (open) {
            wasOpen = true
            requester.bringIntoView(Rect(-clear, 0f, box[0] + clear, box[1].toFloat()))
        } else if (wasOpen) {
            wasOpen = false
            // Let a frame pass before asking again.
            withFrameNanos { }
            requester.bringIntoView(Rect(-clear, 0f, box[0] + clear, box[1].toFloat()))
        }
    }
    // A set token is filled with SheetInk, so its icon and text use the Sheet role. An open unset
    // one uses SheetInk, and any other uses SheetMuted.
    val tint = palette.color(
        when {
            set -> ColorRole.Sheet
            open -> ColorRole.SheetInk
            else -> ColorRole.SheetMuted
        },
    )

    // The requester, size tracking and drawing come before the padding, so the measured box and
    // the fill cover the padded width. An unset token has no padding and a 36dp minimum width, so
    // it is a 36x36 outline with the icon centred.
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
                    // A radius of half the height, 18dp on a 36dp token, gives fully round ends.
                    drawRoundRect(palette.color(ColorRole.SheetInk), cornerRadius = CornerRadius(size.height / 2))
                } else {
                    // The outline is inset by half the stroke and its radius reduced to match, so
                    // the whole 1dp line stays inside the token's bounds.
                    val stroke = RuleWidth.toPx()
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
                // Touch input draws a solid ring. Keyboard input draws a dashed ring while the
                // token is unfocused, and no ring while it is focused.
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
                // Unset tokens leave selected unassigned instead of setting it to false.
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

/** Remembers the tallest soft-keyboard height seen so far, falling back to [PanelFallback]
 *  until the keyboard has been shown. */
@Composable
fun rememberPanelHeight(): Dp {
    val density = LocalDensity.current
    // Held in px and saveable, so the recorded height outlives recomposition and survives state
    // restoration.
    var last by rememberSaveable { mutableIntStateOf(0) }
    val ime = WindowInsets.ime.getBottom(density)
    // Only grows: a sequence of 0, 700, then 0 as the keyboard closes leaves last at 700.
    if (ime > last) last = ime
    // Converted with the current density, so 600px at density 2 gives 300dp.
    return if (last > 0) with(density) { last.toDp() } else PanelFallback
}

/** A pill-shaped ring stroked just outside the drawing bounds, optionally dashed. */
private fun DrawScope.openRing(color: Color, dashed: Boolean = false) {
    // The stroke is centred on the path, so offsetting the path by OpenGap plus half the ring puts
    // the ring's inner edge OpenGap outside the bounds. With 1.5dp, the path sits 2.75dp out and
    // the stroke spans 2dp to 3.5dp.
    val ring = OpenRing.toPx()
    val gap = OpenGap.toPx() + ring / 2f
    val dash = OpenDash.toPx()
    // Adding gap to the half-height radius keeps the ring's ends concentric with the pill
    // underneath.
    drawRoundRect(
        color = color,
        topLeft = Offset(-gap, -gap),
        size = Size(size.width + 2f * gap, size.height + 2f * gap),
        cornerRadius = CornerRadius(size.height / 2f + gap),
        style = Stroke(
            width = ring,
            pathEffect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(dash, dash), 0f) else null,
        ),
    )
}

/**
 * A panel with a titled head and a Done action on the right. Given a [height], the panel takes
 * that height less the keyboard's and its content scrolls; without one it grows to what its
 * content needs.
 */
@Composable
fun OptionPanel(
   title: String,
   doneLabel: String,
   onDone: () -> Unit,
   height: Dp?,
   modifier: Modifier = Modifier,
   content: @Composable ColumnScope.() -> Unit,
) {
   val palette = FridayTheme.palette
   // The panel's text colour, shared by the title and the Done label.
   val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
   val density = LocalDensity.current
   // Current keyboard height, taken off the fixed panel height.
   val imeNow = with(density) { WindowInsets.ime.getBottom(density).toDp() }
   // With a height of 300dp and a 120dp keyboard, the panel is 180dp. max clamps it to 0 when the
   // keyboard is taller than the height. With no height, the panel wraps its content.
   Column(
      modifier = modifier
         .fillMaxWidth()
         .then(if (height != null) Modifier.height(max(0.dp, height - imeNow)) else Modifier)
         .drawBehind {
            // Top rule across the full width.
            drawRect(
               palette.color(ColorRole.SheetFaint),
               size = Size(size.width, RuleWidth.toPx()),
            )
         }
         .padding(top = PanelTop + RuleWidth),
   ) {
      // The head's 8dp end padding plus the Done box's 12dp padding puts the Done label 20dp from
      // the edge, matching the title's 20dp start.
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = PanelHeadTop, end = 8.dp, bottom = PanelHeadBottom),
         verticalAlignment = Alignment.CenterVertically,
      ) {
         BasicText(
            text = title,
            modifier = Modifier.weight(1f),
            style = PanelTitle,
            color = ink,
         )
         // The padding comes after clickable, so the touch area includes it.
         Box(
            modifier = Modifier
               .clickable(role = Role.Button, onClick = onDone)
               .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
         ) {
            BasicText(
               text = doneLabel,
               style = PanelTitle,
               color = ink,
            )
         }
      }
      // Only a fixed-height panel bounds this Column, so only then can weight(1f) give the content
      // the space left below the head and scroll it.
      if (height != null) {
         Column(
            modifier = Modifier
               .weight(1f)
               .verticalScroll(rememberScrollState()),
         ) {
            content()
         }
      } else {
         Column {
            content()
         }
      }
   }
}

// Stepper row with the current number between two round step buttons,
// drawn above a centred explanatory line.
@Composable
fun BigStepper(
    value: Int,
    range: IntRange,
    label: String,
    line: String,
    lessLabel: String,
    moreLabel: String,
    onStep: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With mergeDescendants false, the row carries the label while the buttons keep their own
        // semantics nodes.
        Row(
            modifier = Modifier
                .padding(top = StepTop, bottom = StepBottom)
                .semantics(mergeDescendants = false) { contentDescription = label },
            horizontalArrangement = Arrangement.spacedBy(StepGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onStep receives a delta of -1 or +1, not the new value. With range 1..10 and value
            // 1, minus is disabled and plus is enabled.
            RoundStep(glyph = "−", description = lessLabel, enabled = value > range.first) { onStep(-1) }
            // The minimum width means numbers narrower than StepNumberWidth leave the buttons in
            // place.
            BasicText(
                text = value.toString(),
                modifier = Modifier.widthIn(min = StepNumberWidth).cssLines(StepNumber),
                style = StepNumber,
                color = ink,
            )
            RoundStep(glyph = "+", description = moreLabel, enabled = value < range.last) { onStep(1) }
        }
        BasicText(
            text = line,
            modifier = Modifier.padding(horizontal = StepLineSide),
            style = FridayType.bodySmall.copy(textAlign = TextAlign.Center),
            color = muted,
        )
    }
}

// Round step button: draws a faint circle behind a glyph and handles clicks.
@Composable
private fun RoundStep(glyph: String, description: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    // Remembered per enabled state and palette, so the glyph switches to 40% alpha when disabled.
    // The faint circle behind it stays the same either way.
    val ink = remember(enabled, palette) {
        palette.producer(
            ColorRole.SheetInk,
            alpha = if (enabled) 1f else DISABLED,
        )
    }
    // drawCircle with default arguments fills a centred circle of radius half the 52dp side.
    Box(
        modifier = Modifier
            .size(StepButton)
            .drawBehind { drawCircle(palette.color(ColorRole.SheetFaint)) }
            .clickable(
                interactionSource = null,
                indication = fridayIndication(
                    TokenFocusShape,
                    insetX = -TokenRingGap,
                    insetY = -TokenRingGap,
                    role = ColorRole.SheetInk,
                ),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        BasicText(glyph, style = FridayType.title, color = ink)
    }
}

/**
 * The quick field's decoration: the [placeholder] in the muted colour while the field is empty,
 * under the typed text and cursor ([inner]).
 */
@Composable
private fun quickFieldInner(
    state: FieldText,
    placeholder: String,
    style: TextStyle,
    muted: ColorProducer,
    inner: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // The placeholder uses the same style.lineBox() as the field's text style, so it lines up
        // with where typed text begins. It is composed before inner, so the cursor draws on top of
        // it.
        if (state.value.text.isEmpty()) {
            BasicText(placeholder, style = style.lineBox(), color = muted)
        }
        inner()
    }
}
