/*
 * Draws the focus session's running and finished screens in Compose, placing every element at
 * fixed design offsets on a FocusFrame. Both screens start with the same header from Canopy, which
 * shows a title, a large minute count and an optional to-do. The running screen then shows either
 * a peek toast or a status line. Below that it offers either the deep-session row with its
 * emergency exit, or an apps button plus a hold-to-end control whose ring reads the hold progress
 * through a lambda each time it draws. The done screen adds a hint and one or two pills, with its
 * minute count taken from focusedMinutes.
 */
package app.friday.feature.focus.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusSwitch
import app.friday.feature.focus.R
import java.time.Duration
import java.time.temporal.ChronoUnit

/**
 * Alpha of the peek toast's moss background, so the toast stays almost opaque over what lies
 * behind it.
 */
private const val TOAST_FILL = 0.94f

/**
 * Alpha of the faint full circle drawn behind the progress arc while the end control is held.
 */
private const val TRACK_ALPHA = 0.275f

/** Title, minutes and to-do at the top of the running and done screens. */
@Composable
private fun Canopy(
    title: String,
    minutes: Long,
    todo: String?,
    look: FocusLook,
    frame: FocusFrame,
) = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // The full-size box gives CanopyLines a BoxScope and a top-left origin for its offset
    // placement.
    CanopyLines(title, minutes, todo, look, frame)
}

/**
 * Stacks three lines centred on the frame at fixed heights: the title at 112dp, the minutes
 * baseline at 200dp and the to-do at 236dp.
 */
@Composable
private fun BoxScope.CanopyLines(
    title: String,
    minutes: Long,
    todo: String?,
    look: FocusLook,
    frame: FocusFrame,
) {
    FocusText(
        title,
        FocusType.title,
        look.accent,
        Modifier.at(frame.centre(), 112.dp, anchorX = .5f),
    )
    // The row is anchored by its baseline, so the minutes line sits at 200dp whatever the digit
    // font's height.
    Row(
        Modifier.at(frame.centre(), 200.dp, anchorX = .5f, anchorY = YAnchor.Baseline),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Both texts align by baseline, so the large number and the smaller unit share one text
        // line even though their type sizes differ.
        FocusText(
            minutes.toString(),
            FocusType.minutes,
            look.ink,
            Modifier.alignByBaseline(),
        )
        Spacer(Modifier.width(8.dp))
        FocusText(
            stringResource(R.string.focus_min),
            FocusType.minutesUnit,
            look.ink.copy(alpha = look.alpha.unit),
            Modifier.alignByBaseline(),
        )
    }
    // Shown only when there is a to-do title. It is capped to 24dp margins each side and two
    // centred lines.
    todo?.let {
        FocusText(
            it,
            FocusType.todo,
            look.ink,
            Modifier
                .at(frame.centre(), 236.dp, anchorX = .5f)
                .widthIn(max = frame.width - 48.dp),
            maxLines = 2,
            centred = true,
        )
    }
}

/**
 * A switch that is missing from the map counts as off because of the `?.on == true` check. Both on
 * picks the combined text, one on picks its own text, and neither returns null so no status line
 * is drawn.
 */
@Composable
private fun statusLine(ui: FocusUi.Running): String? {
    val notifications = ui.switches[FocusSwitch.Notifications]?.on == true
    val calls = ui.switches[FocusSwitch.Calls]?.on == true
    return when {
        notifications && calls -> stringResource(R.string.focus_running_status)
        notifications -> stringResource(R.string.focus_running_status_notifications)
        calls -> stringResource(R.string.focus_running_status_calls)
        else -> null
    }
}

/** The session timer. */
@Composable
fun RunningScreen(
    ui: FocusUi.Running,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    holdMs: Long,
    actions: FocusActions,
) {
    val session = ui.session
    // Formatted once and reused in both the title and the peek tail.
    val timeEnd = clock.format(session.plannedEndAt)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val title = if (session.deep) {
            stringResource(R.string.focus_running_deep_title, timeEnd)
        } else {
            stringResource(R.string.focus_running_title, timeEnd)
        }
        val minutesLeft = minutesLeft(ui.leftMs)
        Canopy(title, minutesLeft, ui.todoTitle, look, frame)
        // The peek toast wins over the status line. The Row yields Unit, so `let` is non-null
        // whenever peek is set, and the elvis branch runs only when peek is null.
        ui.peek?.let { heard ->
            val tail = stringResource(R.string.focus_peek, "", timeEnd)
            Row(
                Modifier
                    .at(frame.centre(), frame.bottom(806.dp), anchorX = .5f)
                    .widthIn(max = frame.width - 48.dp)
                    .height(42.dp)
                    .clip(RoundedCornerShape(21.dp))
                    .background(look.moss.copy(alpha = TOAST_FILL))
                    .border(1.dp, look.edge, RoundedCornerShape(21.dp))
                    .padding(horizontal = 20.dp)
                    .semantics(mergeDescendants = true) {}
                    .testTag("focusPeek"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight with fill = false lets the heard text use only its own width, but it
                // shrinks first when space runs out, so the tail stays visible.
                FocusText(
                    heard,
                    FocusType.quiet,
                    look.ink,
                    Modifier.weight(1f, fill = false),
                )
                FocusText(tail, FocusType.quiet, look.ink)
            }
        } ?: statusLine(ui)?.let { status ->
            FocusText(
                status,
                FocusType.hint,
                look.ink.copy(alpha = look.alpha.hint),
                Modifier.at(frame.centre(), frame.bottom(812.dp), anchorX = .5f),
            )
        }
        // Deep sessions replace the hold-to-end control with DeepRow. Other sessions get an
        // optional apps button on the left and the hold control on the right.
        if (session.deep) {
            DeepRow(ui, look, frame, actions)
        } else {
            if (session.choice.apps) {
                AppsButton(
                    look,
                    actions,
                    Modifier.at(frame.left + 40.dp, frame.bottom(862.dp)),
                )
            }
            HoldEnd(
                hold = ui.hold,
                holdNow = ui.holdNow,
                look = look,
                frame = frame,
                holdMs = holdMs,
                actions = actions,
            )
        }
    }
}

/**
 * The click lambda is remembered per actions instance, so recomposition does not hand clickable a
 * new lambda. It calls openApps(true).
 */
@Composable
private fun AppsButton(
    look: FocusLook,
    actions: FocusActions,
    modifier: Modifier = Modifier,
) = Row(
    modifier
        .height(48.dp)
        .clip(RoundedCornerShape(24.dp))
        .clickable(role = Role.Button, onClick = remember(actions) { { actions.openApps(true) } })
        .padding(horizontal = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    AppsDots(look)
    Spacer(Modifier.width(10.dp))
    FocusText(stringResource(R.string.focus_apps), FocusType.action, look.ink)
}

/** Deep-session row — the apps button, then the emergency way out. */
@Composable
private fun DeepRow(
    ui: FocusUi.Running,
    look: FocusLook,
    frame: FocusFrame,
    actions: FocusActions,
) {
    // The count label appears only while emergencies remain. The same condition enables the click
    // below, so the "none" label cannot be tapped.
    val emergencyLabel = if (ui.emergencyLeft > 0) {
        stringResource(R.string.focus_emergency_left, ui.emergencyLeft)
    } else {
        stringResource(R.string.focus_emergency_none)
    }
    Row(
        Modifier
            .at(frame.centre(), frame.bottom(862.dp), anchorX = .5f)
            .width(frame.width - 80.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With SpaceBetween, the emergency label stays at the end whether or not the apps button
        // is present. The spacer keeps at least 24dp between the two.
        if (ui.session.choice.apps) AppsButton(look, actions)
        Spacer(Modifier.width(24.dp))
        // clickable is applied before minTapHeight and padding, so the tap area covers the grown
        // 48dp box, not just the text.
        FocusText(
            emergencyLabel,
            FocusType.quiet,
            look.ink.copy(alpha = look.alpha.quiet),
            Modifier
                .weight(1f, fill = false)
                .clickable(
                    enabled = ui.emergencyLeft > 0,
                    role = Role.Button,
                    onClick = actions.emergency,
                )
                .minTapHeight()
                .padding(vertical = 12.dp)
                .testTag("focusEmergency"),
            maxLines = 2,
            end = true,
        )
    }
}

/** Grows a tap target to at least 48dp tall, centring what it wraps. */
private fun Modifier.minTapHeight(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.copy(minHeight = 0))
    // The child is measured with minHeight 0 so its natural height is known. For example, a 30px
    // child under a 48dp (say 126px) minimum is laid out 126px tall.
    val height = maxOf(placeable.height, 48.dp.roundToPx())
    layout(placeable.width, height) {
        // Centres the child vertically, so the 30px child above sits at y = 48. With an odd
        // difference, integer division leaves the extra pixel below.
        placeable.place(0, (height - placeable.height) / 2)
    }
}

@Composable
private fun AppsDots(look: FocusLook) {
    // Draws a 2×2 grid of rounded squares 6.5dp wide on a 9dp step. The last square ends at 9 +
    // 6.5 = 15.5dp, which matches the canvas size and leaves 2.5dp gaps.
    val dots = remember<DrawScope.() -> Unit>(look) {
        {
            val cell = 6.5.dp.toPx()
            val gap = 9.dp.toPx()
            repeat(2) { column ->
                repeat(2) { row ->
                    drawRoundRect(
                        look.ink,
                        topLeft = Offset(column * gap, row * gap),
                        size = Size(cell, cell),
                        cornerRadius = CornerRadius(1.6.dp.toPx()),
                    )
                }
            }
        }
    }
    Canvas(Modifier.size(15.5.dp), onDraw = dots)
}

@Composable
private fun HoldEnd(
    hold: Float,
    holdNow: (() -> Float)?,
    look: FocusLook,
    frame: FocusFrame,
    holdMs: Long,
    actions: FocusActions,
) {
    // Any positive progress switches the control to its held look and label.
    val held = hold > 0f
    // A live holdNow is preferred, so progress is read when the ring draws. Otherwise a remembered
    // lambda returns the static hold value and is rebuilt whenever hold changes.
    val fraction = holdNow ?: remember(hold) { { hold } }
    val label = stringResource(
        if (held) R.string.focus_keep_holding else R.string.focus_hold_end
    )
    // Always the idle label, passed to holdToFire, while the visible label switches to the
    // keep-holding text during a hold.
    val holdTheEnd = stringResource(R.string.focus_hold_end)
    Row(
        Modifier
            .at(frame.right(246.dp), frame.bottom(862.dp))
            .height(56.dp)
            .holdToFire(holdMs, holdTheEnd, actions.holdEnd, actions.endNow, look.ink)
            .padding(start = 2.dp, end = 16.dp)
            .testTag("focusHoldEnd"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(28.dp), contentAlignment = Alignment.Center) {
            // While held, the ring fills with the hold's progress.
            val ring = remember<DrawScope.() -> Unit>(held, look, fraction) {
                {
                    if (held) {
                        val stroke = 3.dp.toPx()
                        // Insetting by half the stroke keeps the ring inside the 28dp canvas:
                        // radius 14dp − 1.5dp = 12.5dp.
                        val inset = stroke / 2
                        drawCircle(
                            look.ink.copy(alpha = TRACK_ALPHA),
                            radius = size.width / 2 - inset,
                            style = Stroke(stroke),
                        )
                        // Starts at 12 o'clock and sweeps clockwise. A fraction of 0.25 gives a
                        // 90° quarter arc.
                        drawArc(
                            look.accent,
                            startAngle = -90f,
                            sweepAngle = fraction() * 360f,
                            useCenter = false,
                            topLeft = Offset(inset, inset),
                            size = Size(size.width - stroke, size.height - stroke),
                            style = Stroke(stroke),
                        )
                    } else {
                        // The idle ring has a 7dp radius and a 2dp stroke, so its outer edge
                        // reaches 8dp: a 16dp circle centred in the 28dp box.
                        drawCircle(
                            look.ink,
                            radius = 8.dp.toPx() - 1.dp.toPx(),
                            style = Stroke(2.dp.toPx()),
                        )
                    }
                }
            }
            Canvas(Modifier.size(28.dp), onDraw = ring)
        }
        Spacer(Modifier.width(if (held) 8.dp else 2.dp))
        FocusText(
            label,
            FocusType.action,
            if (held) look.accent else look.ink,
        )
    }
}

/** Session over. */
@Composable
fun DoneScreen(
    ui: FocusUi.Finished,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    actions: FocusActions,
) {
    val session = ui.session
    // Falls back to the planned end when no actual end is recorded.
    val ended = session.endedAt ?: session.plannedEndAt
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // This start–end pair feeds both titles, not only the early-end one.
        val earlyRange = clock.format(session.startedAt) to clock.format(ended)
        val title = if (session.endedEarly) {
            stringResource(R.string.focus_ended_title, earlyRange.first, earlyRange.second)
        } else {
            stringResource(R.string.focus_done_title, earlyRange.first, earlyRange.second)
        }
        Canopy(title, focusedMinutes(session), ui.todoTitle, look, frame)
        // When calls are still silenced, that hint wins over the back-on text.
        if (ui.callsStillOn || ui.held) {
            FocusText(
                stringResource(
                    if (ui.callsStillOn) R.string.focus_still_dnd else R.string.focus_back_on,
                ),
                FocusType.hint,
                look.ink.copy(alpha = look.alpha.hint),
                Modifier
                    .at(frame.centre(), frame.bottom(800.dp), anchorX = .5f)
                    .widthIn(max = frame.width - 48.dp),
                maxLines = 2,
                centred = true,
            )
        }
        if (ui.canMarkDone) {
            // Splits the frame into two pills with 20dp outer margins and a 12dp gap. For a 412dp
            // frame, (412 − 52) / 2 = 180dp each.
            val columnWidth = (frame.width - 40.dp - 12.dp) / 2
            Pill(
                stringResource(R.string.focus_mark_done),
                look,
                columnWidth,
                actions.markDone,
                Modifier
                    .at(frame.centre(110.dp), frame.bottom(858.dp), anchorX = .5f)
                    .testTag("focusMarkDone"),
            )
            Pill(
                stringResource(R.string.focus_back_home),
                look,
                columnWidth,
                actions.backHome,
                Modifier.at(frame.centre(302.dp), frame.bottom(858.dp), anchorX = .5f),
                primary = false,
            )
        } else {
            // A single pill spans the frame minus 24dp on each side.
            Pill(
                stringResource(R.string.focus_back_home),
                look,
                frame.width - 48.dp,
                actions.backHome,
                Modifier
                    .at(frame.centre(), frame.bottom(858.dp), anchorX = .5f)
                    .testTag("focusBackHome"),
            )
        }
    }
}

/** Whole minutes from start to end (or planned end), never negative. */
fun focusedMinutes(session: FocusSession): Long {
    // Both ends are cut to the minute before subtracting, so the result counts minute boundaries
    // crossed. For example, 9:58:50 to 10:00:10 gives 9:58 to 10:00, which is 2 minutes after only
    // 80 seconds. An end before the start gives 0.
    val start = session.startedAt.truncatedTo(ChronoUnit.MINUTES)
    val end = (session.endedAt ?: session.plannedEndAt).truncatedTo(ChronoUnit.MINUTES)
    return Duration.between(start, end).toMinutes().coerceAtLeast(0)
}
