/*
 * Draws one task row in Compose: a fixed-width ring column and a text column with the title and an
 * optional meta line, wrapped in SwipeRow. TaskRow reads the row's state to pick the ring label,
 * the spoken description from spoken and the meta line from metaText. A LaunchedEffect keyed on
 * the checked state drives the strike animation, and the title's ColorProducer reads that
 * animation while drawing. Ring taps call actions.onRing and play a haptic from tapHaptic only
 * when onRing returns true. Accessibility merges the whole row into one button whose click and
 * custom actions call the same RowActions.
 */
package app.friday.feature.tasks

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayHaptics
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.R as CoreR
import app.friday.core.designsystem.components.RingMotion
import app.friday.core.designsystem.components.WorkRing
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.ignoreMouseSecondary
import app.friday.core.designsystem.onMenuKey
import app.friday.domain.work.rules.MetaPart
import kotlinx.coroutines.delay

/**
 * Minimum row heights: 48dp when there is only a title, 56dp when a meta line is shown; the text
 * column uses the same pair.
 */
private val RowHeightTitle = 48.dp
private val RowHeightMeta = 56.dp
/**
 * Width of the ring column; every row has it, with or without a ring, so titles line up.
 */
private val RingArea = 52.dp
private val RowStart = 6.dp
private val RowEnd = 16.dp
private val TextPaddingY = 6.dp

/** The title starts after the row's start padding and the ring's column. */
val rowTextStart = RowStart + RingArea

private val MetaGap = 2.dp
private val TitleStyle = FridayType.body.copy(lineHeight = 20.sp)

val taskTitleStyle = TitleStyle.lineBox()
private val MetaStyle = FridayType.bodySmall.copy(fontSize = 13.sp, lineHeight = 16.sp)

// The highlight is a rounded flash with margins, not a full-width band.
private val FlashInset = 8.dp
private val FlashRadius = 14.dp
/**
 * The highlight fades in and out over this many milliseconds.
 */
private const val FLASH_MS = 350

private const val META_SEPARATOR = " \u00b7 "
/**
 * Wait before the strike starts once a ring becomes complete in an open section.
 */
private const val STRIKE_DELAY_MS = 130L
/**
 * Titles ellipsise after this many lines.
 */
private const val TITLE_LINES = 2

/** Where the ring is drawn, measured from the row's start: the check centred in the ring column. */
val RING_DRAWN_FROM = RowStart + (RingArea - FridayDimens.checkSize) / 2

/** Test tag of the ring's box. */
const val RING_TAG = "ring"

/**
 * A complete ring strikes the title only in these sections; in any other section the row counts as
 * unchecked.
 */
private val OPEN_SECTIONS = setOf(Section.Today, Section.Anytime, Section.Later)

/** One task row: the ring, then the title and an optional meta line. */
@Composable
fun TaskRow(
    row: RowUi,
    words: TasksWords,
    actions: RowActions,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    ringHidden: Boolean = false,
    onRingPlace: ((Rect?) -> Unit)? = null,
    still: Boolean = false,
    onTitlePlace: ((Rect?) -> Unit)? = null,
    painted: Boolean = false,
) {
    val palette = FridayTheme.palette
    val motion = FridayTheme.motion
    val view = LocalView.current
    // The flash runs from 0 to 1 when highlighted and back to 0 otherwise; it is read only in
    // drawBehind, so the fade redraws the row without recomposing it.
    val flash by animateFloatAsState(
        if (highlighted) 1f else 0f,
        animationSpec = tween(FLASH_MS),
        label = "rowFlash",
    )

    val ring = row.ring
    // Null when the row has no ring; the row title fills the resource's format argument.
    val ringLabel = ring?.let { stringResource(ringAction(it), row.title) }
    val setCount = stringResource(R.string.tasks_a11y_set_count)
    val edit = stringResource(R.string.tasks_a11y_edit)
    val tomorrow = stringResource(R.string.tasks_a11y_move_tomorrow)
    val spoken = spoken(row, words)
    // Struck or dimmed rows paint the title muted at once instead of following the strike.
    val faded = row.struck || row.dimmed

    // The title's ink walks to muted as the strike runs; `still` paints the end state at once.
    val checked = ring?.complete == true && row.section in OPEN_SECTIONS
    // Starts at the current checked state, so a row that is already complete shows full strike
    // without animating; later changes arrive through the LaunchedEffect.
    val strike = remember { Animatable(if (checked) 1f else 0f) }
    // A change in checked or still restarts the effect and cancels any delay or animation still
    // running.
    LaunchedEffect(checked, still) {
        when {
            !checked -> {
                strike.snapTo(0f)
                // Unchecking clears the reported title bounds, because they are reported only
                // while checked.
                onTitlePlace?.invoke(null)
            }
            still -> strike.snapTo(1f)
            else -> {
                delay(STRIKE_DELAY_MS)
                strike.animateTo(1f, motion.effectsDefault())
            }
        }
    }
    // The producer reads strike.value when drawing, so the colour follows the animation without
    // recomposition; at strike 0.5 it is halfway between Ink and Muted.
    val titleColor = remember(palette, faded) {
        if (faded) palette.producer(ColorRole.Muted)
        else ColorProducer { lerp(palette.color(ColorRole.Ink), palette.color(ColorRole.Muted), strike.value) }
    }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val metaColor = remember(palette) { palette.producer(ColorRole.Muted) }
    val lateColor = remember(palette) { palette.producer(ColorRole.Late) }

    // Late parts are drawn bold in this colour inside the meta line.
    val late = Color(palette.target[ColorRole.Late].argb)
    val accent = goalAccent(row.goalColour ?: "", ColorRole.Ground)
    // The done count of the first count part, rolled in place inside the meta line.
    val counted = row.meta.filterIsInstance<MetaPart.CountOf>().firstOrNull()?.done
    val metaLine = remember(row.meta, row.time, words, late) {
        metaText(row.time?.let(words::rowTime), row.meta, words, late)
    }
    // Passed as inlineContent to the meta text, whose rollingCount slot metaText places over a
    // count's digits when it finds them.
    val inline = rollingCountContent(counted, MetaStyle.lineBox(), metaColor, still)
    // Layout results are kept so the strike and lateMark modifiers can draw against the laid-out
    // text.
    val titleLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val metaLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val hasMeta = row.meta.isNotEmpty() || row.time != null

    // The haptic fires only when the ring's tap was taken.
    val onRing = remember(ring, actions, view) { {
        val haptic = ring?.let(::tapHaptic)
        val fires = actions.onRing()
        if (fires && haptic != null) haptic.perform(view)
    } }
    val onTomorrowMenu = remember(actions) { { actions.onTomorrow() } }
    // rowTextStart converted to pixels for SwipeRow.
    val toPx = with(LocalDensity.current) { rowTextStart.toPx() }
    SwipeRow(row.swipe, still, actions.onTomorrow, modifier, toPx, painted) { moves ->
        Row(
            moves.testTag(row.key)
                .heightIn(min = if (hasMeta) RowHeightMeta else RowHeightTitle)
                .drawBehind {
                    // Nothing is drawn at flash 0. The rectangle is inset 8dp on each side, so it
                    // is 16dp narrower than the row.
                    if (flash > 0f) {
                        drawRoundRect(
                            color = palette.color(ColorRole.RowHighlight, flash),
                            topLeft = Offset(FlashInset.toPx(), 0f),
                            size = Size(size.width - 2 * FlashInset.toPx(), size.height),
                            cornerRadius = CornerRadius(FlashRadius.toPx()),
                        )
                    }
                }
                .padding(start = RowStart, end = RowEnd)
                .clearAndSetSemantics {
                    contentDescription = spoken
                    role = Role.Button
                    // The ring's action leads when there is one; otherwise the row edits.
                    if (ring != null && ringLabel != null) onClick(ringLabel) { onRing(); true }
                    else onClick(edit) { actions.onText(); true }
                    // Set count appears only when the ring allows long press, move to tomorrow
                    // only when the row can swipe, and edit always.
                    customActions = listOfNotNull(
                        ring?.takeIf { it.longPress }?.let { _ ->
                            CustomAccessibilityAction(setCount) { actions.onLongPress(); true }
                        },
                        CustomAccessibilityAction(edit) { actions.onText(); true },
                        if (row.swipe) CustomAccessibilityAction(tomorrow) { actions.onTomorrow(); true } else null,
                    )
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The box keeps the touch-target minimum height even when there is no ring.
            Box(
                Modifier.width(RingArea).heightIn(min = FridayDimens.touchTargetMin).testTag(RING_TAG),
                contentAlignment = Alignment.Center,
            ) {
                if (ring != null) {
                    // Alpha 0 hides the ring while it keeps its place in layout, so onRingPlace
                    // still receives its bounds in root coordinates.
                    WorkRing(
                        ring.count, ring.done, onRing, ringLabel.orEmpty(),
                        Modifier
                            .alpha(if (ringHidden) 0f else 1f)
                            .then(onRingPlace?.let { place ->
                                Modifier.onGloballyPositioned { place(it.boundsInRoot()) }
                            } ?: Modifier),
                        oneOff = ring.oneOff,
                        onLongPress = actions.onLongPress.takeIf { ring.longPress },
                        longPressLabel = setCount,
                        motion = if (still) RingMotion.Still else RingMotion.Spring,
                        accent = accent,
                    )
                }
            }

            // Takes the remaining width; a tap on the text edits, and the menu key moves the row
            // to tomorrow only when swipe is allowed.
            Column(
                Modifier
                    .weight(1f)
                    .heightIn(min = if (hasMeta) RowHeightMeta else RowHeightTitle)
                    .onMenuKey(row.swipe, onTomorrowMenu)
                    .ignoreMouseSecondary()
                    .clickable(
                        interactionSource = null,
                        indication = FridayIndication.rounded,
                        onClick = actions.onText,
                    )
                    .padding(vertical = TextPaddingY),
                verticalArrangement = Arrangement.Center,
            ) {
                BasicText(
                    text = row.title,
                    modifier = Modifier.strike(titleLayout, { strike.value }, ink)
                        .then(if (onTitlePlace != null && checked)
                            Modifier.onGloballyPositioned { onTitlePlace(it.boundsInRoot()) }
                        else Modifier),
                    style = if (row.struck) TitleStyle.lineBox()
                        .copy(textDecoration = TextDecoration.LineThrough) else TitleStyle.lineBox(),
                    onTextLayout = { titleLayout.value = it },
                    overflow = TextOverflow.Ellipsis, maxLines = TITLE_LINES,
                    color = titleColor,
                )
                if (hasMeta) {
                    BasicText(
                        text = metaLine,
                        modifier = Modifier
                            .padding(top = MetaGap)
                            .then(if (row.late) Modifier.lateMark(metaLayout, lateColor) else Modifier),
                        style = MetaStyle.lineBox(),
                        onTextLayout = { metaLayout.value = it },
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                        inlineContent = inline,
                        color = metaColor,
                    )
                }
            }

        }
    }
}

/**
 * Builds the content description: title, ring state, time, then meta parts, joined with the
 * separator resource. With count 3, done 1 and not complete, the state is ring_state(1, 3) and any
 * CountOf part is dropped.
 */
@Composable
private fun spoken(row: RowUi, words: TasksWords): String {
    val ring = row.ring
    val state = when {
        ring == null -> null
        ring.complete -> stringResource(CoreR.string.task_done)
        // One-off rings and rings with a single count give no state phrase unless they are
        // complete.
        ring.oneOff || ring.count <= 1 -> null
        else -> stringResource(CoreR.string.ring_state, ring.done, ring.count)
    }
    val parts = row.meta
        .filterNot { it is MetaPart.CountOf && state != null }   // fills say it; never twice
        .map(words::part)
    // The ring's state reads right after the title.
    val segments = listOf(row.title) +
        listOfNotNull(state, row.time?.let(words::rowTime)) + parts
    // Separator comes from string resources.
    return segments.joinToString(stringResource(CoreR.string.row_description_separator))
}

/** The meta line: time, then parts joined by [META_SEPARATOR]; late parts bold in [late], counts rolled inline. */
private fun metaText(time: String?, parts: List<MetaPart>, words: TasksWords, late: Color): AnnotatedString = buildAnnotatedString {
    if (time != null) append(time)
    parts.forEachIndexed { i, part ->
        if (i > 0 || time != null) append(META_SEPARATOR)
        val text = words.part(part)
        // The count's digits become an inline slot for the rolling count; a count not found
        // in its text stays literal.
        val number = (part as? MetaPart.CountOf)?.done?.toString()
        // Finds the first occurrence of the done digits in the part's text.
        val at = if (number != null) text.indexOf(number) else -1
        when {
            // The late check comes first, so a late count part is styled bold in the late colour
            // and not rolled; the range is tagged with a "late" annotation.
            words.isLate(part) -> withAnnotation("late", "") {
                withStyle(SpanStyle(color = late, fontWeight = FontWeight.SemiBold)) { append(text) }
            }
            // With text "2 of 5" and done 2, an empty prefix is appended, then the slot, then " of
            // 5".
            number != null && at >= 0 -> {
                append(text.substring(0, at))
                appendInlineContent("rollingCount", number)
                append(text.substring(at + number.length))
            }
            else -> append(text)
        }
    }
}

/**
 * Complete rings offer reopen, one-off or single-count rings offer mark done, and others offer add
 * one.
 */
private fun ringAction(ring: RingUi) = when {
    ring.complete -> CoreR.string.action_reopen
    ring.oneOff || ring.count <= 1 -> CoreR.string.action_mark_done
    else -> CoreR.string.action_add_one
}

// A tap that completes the ring ticks; one that only adds a segment gets the segment pattern.
private fun tapHaptic(ring: RingUi) = when {
    // Tapping a complete ring gives no haptic.
    ring.complete -> null
    // With count 4, done 3 gives Tick because it completes the ring, while done 1 gives Segment.
    ring.oneOff || ring.done + 1 >= ring.count -> FridayHaptics.Tick
    else -> FridayHaptics.Segment
}
