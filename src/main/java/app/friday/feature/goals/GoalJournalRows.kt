package app.friday.feature.goals

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.contextClick
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.onMenuKey
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.StillRing
import app.friday.core.designsystem.components.WorkRing
import app.friday.domain.work.rules.DayRow
import app.friday.feature.tasks.lineBox

import java.time.LocalDate

/** The radius of a bar's dot, as a share of the bar's diameter. */
private const val DOT_SHARE = 0.25f

/** Paper has structure without a drawn edge, so a rule maps to a low value of the ink. */
private const val RULE_ALPHA = 0.08f

/** The track behind a progress bar reads dimmer than the bar laid on top of it. */
private const val TRACK_ALPHA = 0.25f

/** Room left below the last item of the journal. */
private val JournalEnd = 132.dp

private val HeaderTop = 18.dp
private val HeaderBottom = 4.dp
private val RowMinHeight = 52.dp

/** The box the live ring sits centred in, which also takes its context click and menu key. */
private val RingBox = 44.dp

/** A past ring is deliberately smaller than the live one: it is a record, not a control. */
private val PastRing = 24.dp

private val PastTextExtra = 10.dp

/** The working-bar marks. */
private val BarWidth = 3.dp
private val BarGap = 3.dp
private val BarHeight = 12.dp
private val BarMin = 6.dp
private val BarsTop = 4.dp

/** The hairline that rules a day. */
private val RuleWidth = 1.dp

/**
 * The list index each day's header sits at. A day takes its header and one item per row; the empty
 * and after blocks are left out.
 */
internal fun journalIndex(page: GoalPageUi): Map<LocalDate, Int> {
    // Each day takes its header plus one item per row, so two days with 2 and 3 rows put headers
    // at 0 and 3. This only holds while the items in Journal keep that order, with nothing placed
    // before the first header.
    var at = 0
    return page.days.associate { day ->
        val here = at
        at += 1 + day.rows.size
        day.day to here
    }
}

@Composable
internal fun Journal(
    page: GoalPageUi,
    words: GoalsWords,
    actions: GoalPageActions,
    list: LazyListState,
    after: Boolean,
    modifier: Modifier = Modifier,
) {
    val navigation =
        WindowInsets.navigationBars
    LazyColumn(
        modifier = modifier.testTag("goal-page-journal"),
        state = list,
        contentPadding = PaddingValues(bottom = JournalEnd),
    ) {
        // The empty block appears only when there are no days, so it never shifts the indices that
        // journalIndex gives.
        if (page.days.isEmpty()) item(key = "empty") { Empty(page, words) }
        journalItems(page, words, actions)
        if (after) item(key = "after") {
            After(page, words, actions, Modifier.padding(horizontal = journalSide))
        }
        // The end of the journal clears the navigation bar.
        item(key = "nav") { Spacer(Modifier.windowInsetsPadding(navigation)) }
    }
}

/** Each day's header and each of its rows are separate items of the list. */
private fun LazyListScope.journalItems(
    page: GoalPageUi,
    words: GoalsWords,
    actions: GoalPageActions,
) {
    page.days.forEachIndexed { index, day ->
        item(key = "day:${day.day}", contentType = "day") {
            // The first day has no rule above it, and each later day is ruled off from the one
            // before.
            DayHeader(day, words, actions.onOpenDay, ruled = index > 0)
        }
        day.rows.forEach { row ->
            item(
                key = "row:${day.day}:${row.taskId}",
                contentType = if (day.today) "live" else "past",
            ) {
                if (day.today) LiveRow(row, page.colour.orEmpty(), words, actions)
                else PastRow(row, page.colour.orEmpty(), words)
            }
        }
    }
}

/** Shown when the goal has no days in its journal. */
@Composable
private fun Empty(page: GoalPageUi, words: GoalsWords) {
    val palette = FridayTheme.palette
    BasicText(
        text = words.string(R.string.goals_page_empty, page.title),
        modifier = Modifier.fillMaxWidth().padding(horizontal = journalSide, vertical = HeaderTop),
        style = lineBox(FridayType.body),
        color = palette.producer(ColorRole.Muted),
    )
}

@Composable
private fun DayHeader(
    day: JournalDay,
    words: GoalsWords,
    onOpenDay: ((LocalDate) -> Unit)?,
    ruled: Boolean,
) {
    val palette = FridayTheme.palette
    val header = words.journalDay(day.day)
    val tally = words.tally(day.tally)

    // Today reads in ink, every earlier day in the muted voice.
    val tense = if (day.today) ColorRole.Ink else ColorRole.Muted
    val openTask = onOpenDay
    // The header is clickable only when there is a day action, and the chevron below shows under
    // the same condition.
    val openDay = openTask?.let {
        Modifier.clickable(
            interactionSource = null,
            indication = fridayIndication(role = ColorRole.Ink),
            onClickLabel = words.string(R.string.goals_page_open_day, words.date(day.day)),
            role = Role.Button,
        ) { openTask(day.day) }
    }
    val rule = Modifier.drawBehind {
        // A hairline along the top of the header, inset by the journal's margin.
        val inset = journalSide.toPx()
        // The colour is read at draw time, inside the draw block.
        val color = palette.color(ColorRole.Ink, alpha = RULE_ALPHA)
        drawLine(
            color = color,
            start = Offset(inset, 0f),
            end = Offset(size.width - inset, 0f),
            strokeWidth = RuleWidth.toPx(),
        )
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (ruled) rule else Modifier)
            .then(openDay ?: Modifier)
            .semantics(mergeDescendants = true) { heading() }
            .padding(
                start = journalSide,
                end = journalSide,
                top = HeaderTop,
                bottom = HeaderBottom,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicText(
            text = header,
            modifier = Modifier.weight(1f),
            style = lineBox(FridayType.label),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = palette.producer(tense),
        )
        BasicText(text = tally, style = lineBox(FridayType.bodySmall), color = palette.producer(ColorRole.Muted))
        if (openTask != null) FridayGlyph(
            FridayIcon.Chevron,
            palette.color(ColorRole.Muted),
            Modifier.padding(start = 2.dp),
            size = 16.dp,
        )
    }
}

/** A row of today's work, with a ring that can be tapped and a title that opens the task. */
@Composable
private fun LiveRow(
    row: JournalRow,
    colour: String,
    words: GoalsWords,
    actions: GoalPageActions,
) {
    val palette = FridayTheme.palette
    val accent = goalAccent(colour, ColorRole.Ground)
    val ringLabel = stringResource(
        when {
            row.complete -> app.friday.core.designsystem.R.string.action_reopen
            row.oneOff -> app.friday.core.designsystem.R.string.action_mark_done
            row.count > 1 -> app.friday.core.designsystem.R.string.action_add_one
            else -> app.friday.core.designsystem.R.string.action_mark_done
        },
        row.title,
    )
    // A completed row gets no long press, which also turns off the context click and the menu key
    // on its ring.
    val ringLongPress = if (row.complete) null else actions.onRingLongPress

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = RowMinHeight)
            // The opening inset is the row's, so the ring's leading edge lands on the journal's margin
            // with the part that paints nothing counted out.
            .padding(start = journalSide - (RingBox - PastRing) / 2, end = journalSide),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The context click and the menu key sit on the ring's box rather than on the ring itself.
        Box(
            modifier = Modifier
                .size(RingBox)
                .contextClick(ringLongPress != null) { ringLongPress?.invoke(row.taskId) }
                .onMenuKey(ringLongPress != null) { ringLongPress?.invoke(row.taskId) },
            contentAlignment = Alignment.Center,
        ) {
            WorkRing(
                count = row.count,
                done = row.ringDone,
                onTap = { actions.onRing(row.taskId) },
                contentDescription = ringLabel,
                oneOff = row.oneOff,
                onLongPress = ringLongPress?.let { open -> { open(row.taskId) } },
                longPressLabel = stringResource(R.string.goals_count_title),
                accent = accent,
            )
        }

        Column(modifier = Modifier
            .weight(1f)
            // Tapping the title opens the task for editing.
            .focusRequester(actions.focus.row(row.taskId))
            .clickable(role = Role.Button) { actions.onEditTask(row.taskId) }
            .padding(start = textGap, top = 6.dp, bottom = 6.dp)) {
            BasicText(
                text = row.title,
                style = lineBox(FridayType.body),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                color = palette.producer(if (row.complete) ColorRole.Muted else ColorRole.Ink),
            )
            row.bars?.let { marks ->
                Bars(marks, accent ?: palette.color(ColorRole.Ink), words, Modifier.padding(top = BarsTop))
            }
        }

        // What the row says beyond its title and its marks.
        val tail = words.rowTail(row, live = true)
        // A row with nothing beyond its title and marks shows no tail at all.
        if (tail != null) BasicText(
            text = tail,
            modifier = Modifier.padding(start = textGap),
            style = lineBox(FridayType.bodySmall),
            color = palette.producer(ColorRole.Muted),
        )
    }
}

/**
 * A bar per day beside the title, drawn on one [Canvas] and read out as a single description of how
 * many of the days were done.
 */
@Composable
private fun Bars(
    bars: List<Float?>,
    accent: Color,
    words: GoalsWords,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Only full days count toward the spoken total. Partial shares and days without a share are
    // left out.
    val done = bars.count { it != null && it >= 1f }
    // There is one gap fewer than bars, so seven bars take 7 × 3 + 6 × 3 = 39dp.
    val width = BarWidth * bars.size + BarGap * (bars.size - 1)
    Canvas(modifier = modifier
        .width(width)
        .height(BarHeight)
        .semantics {
            contentDescription = words.plural(R.plurals.goals_page_bars_said, done, done)
        }
    ) {
        val barWidth = BarWidth.toPx()
        val gap = BarGap.toPx()
        val mute = palette.color(ColorRole.Muted)
        val onGround = palette.color(ColorRole.Ink)
        bars.forEachIndexed { index, fraction ->
            val left = index * (barWidth + gap)
            // The last bar is today's and is drawn in ink rather than the accent.
            val today = index == bars.lastIndex
            if (fraction == null) {
                // A day without a share is a muted dot at the foot of the bar's place.
                val dot = barWidth * DOT_SHARE
                drawCircle(
                    mute,
                    radius = dot,
                    center = Offset(left + barWidth / 2, size.height - barWidth / 2),
                )
            } else {
                // The track is what makes zero visible: without it an empty row is a row with nothing
                // in it and cannot be told from a row that has not been drawn.
                drawRoundRect(
                    color = accent.copy(alpha = TRACK_ALPHA),
                    topLeft = Offset(left, 0f),
                    size = Size(barWidth, size.height),
                    cornerRadius = CornerRadius(barWidth / 2),
                )
                val min = BarMin.toPx()
                // Any share above zero gets at least BarMin, so a sliver stays visible. With a
                // 12dp bar, 0.5 gives 6 + 6 × 0.5 = 9dp and 1 gives the full 12dp. Shares above 1
                // are clamped, and zero or less draws only the track.
                val height = if (fraction > 0f)
                    min + (size.height - min) * fraction.coerceIn(0f, 1f) else 0f
                if (height > 0f) drawRoundRect(
                    color = if (today) onGround else accent,
                    topLeft = Offset(left, size.height - height),
                    size = Size(barWidth, height),
                    cornerRadius = CornerRadius(barWidth / 2),
                )
            }
        }
    }
}

/** A row from an earlier day, shown as a record without controls. */
@Composable
private fun PastRow(
    row: JournalRow,
    colour: String,
    words: GoalsWords,
) {
    val palette = FridayTheme.palette
    val accent = goalAccent(colour, ColorRole.Ground)
    val tail = words.rowTail(row, live = false)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = RowMinHeight)
            .padding(horizontal = journalSide)
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ring as that day ended it.
        Box(modifier = Modifier.size(PastRing), contentAlignment = Alignment.Center) {
            StillRing(
                count = row.count,
                done = row.done,
                accent = accent,
                missed = row.state == DayRow.State.Missed,
            )
        }
        BasicText(
            text = row.title,
            modifier = Modifier.weight(1f).padding(start = textGap + PastTextExtra),
            style = lineBox(FridayType.body),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            color = palette.producer(
                if (row.state == DayRow.State.Missed) ColorRole.Muted else ColorRole.Ink,
            ),
        )
        if (tail != null) BasicText(
            text = tail,
            modifier = Modifier.padding(start = textGap),
            style = lineBox(FridayType.bodySmall),
            color = palette.producer(
                if (row.state == DayRow.State.Missed) ColorRole.Late else ColorRole.Muted,
            ),
        )
    }
}
