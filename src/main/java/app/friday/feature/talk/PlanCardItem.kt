package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.SkipCard
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import java.time.LocalTime

/** Corner of the plan card's surface, the same as the memory cards'. */
private val PlanRadius = 20.dp

/**
 * One plan card of a reply, in whichever state [card] holds. The card's own taps go up through
 * [actions]: ticking an anytime task, a skip reason, connecting the calendar, a first-run row.
 * [reduced] keeps the folded card's jump from animating.
 */
@Composable
internal fun PlanCardItem(card: PlanCardUi, actions: TalkActions, reduced: Boolean, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current
    val surface = modifier
        .fillMaxWidth()
        .surface(palette, PlanRadius, remember(look) { { look.quiet } }, paint = paint)
    when (card) {
        is PlanCardUi.Connect -> Column(surface.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Muted("Link your calendar and the plan works around your events.")
            SheetButton("Connect calendar", onClick = { actions.onClient(ClientAction.ConnectCalendar) }, glyph = Glyph.Calendar)
        }
        is PlanCardUi.Failed -> Column(surface.padding(16.dp)) {
            Muted(stringResource(R.string.talk_tap_failed))
        }
        is PlanCardUi.FirstRun -> FirstRunCard(card.day, actions, surface)
        is PlanCardUi.Folded -> {
            val jump = LocalPlanJump.current
            Row(
                surface
                    .heightIn(min = 48.dp)
                    .then(if (card.jumps) Modifier.clickable(role = Role.Button, onClick = jump) else Modifier)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SheetText(card.label, FridayType.label, ColorRole.SheetMuted, Modifier.weight(1f))
                if (card.jumps && !reduced) SheetText("↓", FridayType.label, ColorRole.SheetMuted)
            }
        }
        is PlanCardUi.Live -> LiveCard(card, actions, surface)
        is PlanCardUi.Skip -> SkipCardView(card.id, card.card, card.open, actions, surface)
    }
}

/** The plan itself: header, meta, the rows with the current one marked, then the anytime tasks. */
@Composable
private fun LiveCard(card: PlanCardUi.Live, actions: TalkActions, modifier: Modifier) {
    val plan: PlanCard = card.card
    val now = card.nowMinute
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        plan.label?.let { SheetText(it, FridayType.caption, ColorRole.SheetMuted) }
        if (plan.header.isNotEmpty()) SheetText(plan.header, FridayType.label, ColorRole.SheetInk, maxLines = 2)
        if (plan.meta.isNotEmpty()) SheetText(plan.meta, FridayType.caption, ColorRole.SheetMuted)
        if (plan.rows.isEmpty()) plan.emptyNote?.let { Muted(it) }
        plan.rows.forEach { row -> PlanLine(row, current = now != null && row.holds(now)) }
        plan.anytime.forEach { chip ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    // A done task takes no second tick.
                    .clickable(enabled = !chip.done, role = Role.Checkbox) { actions.onTick(chip.taskId) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SheetText(if (chip.done) "✓" else "○", FridayType.label, ColorRole.SheetInk, Modifier.width(24.dp))
                SheetText(chip.title, FridayType.bodySmall, if (chip.done) ColorRole.SheetMuted else ColorRole.SheetInk)
            }
        }
        if (plan.anytimeMore > 0) Muted("+${plan.anytimeMore} more anytime")
        plan.calendarNote?.let { Muted(it) }
        if (!card.confirmed) SheetTextButton("Change", onClick = actions.onEdit)
    }
}

/** One row of the plan: its times and title, in ink while the clock is inside it. */
@Composable
private fun PlanLine(row: PlanRow, current: Boolean) {
    val role = if (current) ColorRole.SheetInk else ColorRole.SheetMuted
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        SheetText("${row.start}–${row.end}", FridayType.captionTabular, role, Modifier.width(96.dp))
        Column {
            SheetText(row.title + if (row.maybe) " (maybe)" else "", FridayType.bodySmall, ColorRole.SheetInk, maxLines = 2)
            row.detail?.let { SheetText(it, FridayType.caption, ColorRole.SheetMuted) }
        }
    }
}

/** Whether [minute] of the day falls inside this row's times; rows whose times don't parse never do. */
private fun PlanRow.holds(minute: Int): Boolean {
    val from = startTime ?: return false
    val to = endTime ?: return false
    return minute in from.toMinute() until to.toMinute()
}

private fun LocalTime.toMinute(): Int = hour * 60 + minute

/** The skip card: its title and the skips left; while [open], one button per reason. */
@Composable
private fun SkipCardView(id: String, card: SkipCard, open: Boolean, actions: TalkActions, modifier: Modifier) {
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SheetText(card.title, FridayType.label, ColorRole.SheetInk, maxLines = 2)
        SheetText(card.leftLabel, FridayType.caption, ColorRole.SheetMuted)
        if (open) {
            card.reasons.forEach { choice ->
                // The reason travels by its wire id, as the skip command takes it.
                SheetTextButton(choice.label, onClick = {
                    actions.onCard(CardTap(id, CommandId.Skip, mapOf("reason" to choice.reason.wire)))
                })
            }
        } else {
            card.chosen?.let { Muted(it.label) }
        }
    }
}

/** The first-run day bar: wake, wind-down, notes and the apps, each row tappable to edit. */
@Composable
private fun FirstRunCard(day: FirstRunDay, actions: TalkActions, modifier: Modifier) {
    val apps = (day.firstApps + listOfNotNull("+${day.appCount - day.firstApps.size}".takeIf { day.appCount > day.firstApps.size }))
        .joinToString(", ")
    val rows = listOf(
        FirstRunRow.Wake to "Wake · ${day.wake}",
        FirstRunRow.WindDown to "Wind down · ${day.windDown}",
        FirstRunRow.Notes to "Notes · ${day.notes ?: if (day.notebook) "on" else "off"}",
        FirstRunRow.Apps to "Apps · ${apps.ifEmpty { "none" }}",
    )
    Column(modifier.padding(vertical = 8.dp)) {
        rows.forEach { (row, text) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Button) { actions.onFirstRunRow(row) }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SheetText(text, FridayType.bodySmall, ColorRole.SheetInk)
            }
        }
    }
}
