package app.friday.feature.goals

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.rules.Repeat
import app.friday.feature.tasks.SheetBody
import app.friday.feature.tasks.SheetFoot
import app.friday.feature.tasks.SheetFrame
import app.friday.feature.tasks.SheetGrab
import app.friday.feature.tasks.SheetHead
import app.friday.feature.tasks.SheetHelp
import app.friday.feature.tasks.Stepper
import app.friday.feature.tasks.sheetFieldHeight
import app.friday.feature.tasks.sheetSide

/** Top spacing of the link sheet's head. */
private val FullHeadTop = 12.dp

/** Space above the count stepper. */
private val CountTop = 14.dp

/**
 * Hosts the open goal sheet in a [SheetFrame] and shows the matching content: the card sheet for a new or
 * edited goal, the link sheet, the count picker, or the archive confirmation.
 *
 * @param sheet the goal sheet currently open, or null when none is.
 * @param words the goals words.
 * @param actions the goal-sheet effect sinks.
 * @param painted passed through to the frame.
 */
@Composable
fun GoalSheetHost(
    sheet: GoalSheet?,
    words: GoalsWords,
    actions: GoalSheetActions,
    painted: Boolean = false,
) {
    // New and Edit both go through CardSheet.of, so one card sheet serves both.
    SheetFrame(
        sheet = sheet,
        onDismiss = actions.onDismiss,
        // Only the link sheet is singled out here; every other goal sheet is treated alike.
        full = { it is GoalSheet.Link },
        painted = painted,
    ) { open ->
        when (open) {
            is GoalSheet.New -> GoalCardSheet(CardSheet.of(open), words, actions)
            is GoalSheet.Edit -> GoalCardSheet(CardSheet.of(open), words, actions)
            is GoalSheet.Link -> LinkSheet(open, words, actions)
            is GoalSheet.Count -> CountSheet(open, actions)
            is GoalSheet.ConfirmArchive -> ConfirmArchiveSheet(open, actions)
        }
    }
}

/** The count picker: a stepper from the sheet's minimum up to the count limit, saved with the footer button. */
@Composable
private fun ColumnScope.CountSheet(sheet: GoalSheet.Count, actions: GoalSheetActions) {
    // The title reads differently for repeating and one-off counts; the same text is the stepper's
    // content description.
    val title = stringResource(
        if (sheet.repeat) R.string.goals_count_title else R.string.goals_count_title_one,
    )
    SheetGrab()
    SheetHead(title) { CloseButton(onClick = actions.onDismiss) }
    SheetBody {
        SheetHelp(text = sheet.title, top = 0.dp)
        Box(Modifier.fillMaxWidth().padding(top = CountTop), contentAlignment = Alignment.Center) {
            // The lower bound comes from the sheet and the upper from WorkLimits.COUNT, so a sheet
            // with min 2 steps over 2 up to COUNT.last.
            Stepper(
                value = sheet.value,
                range = sheet.min..WorkLimits.COUNT.last,
                label = title,
                onStep = actions.onCountStep,
            )
        }
    }
    SheetFoot { PrimaryButton(stringResource(R.string.goals_sheet_save), actions.onSave, Modifier.weight(1f)) }
}

/** The link picker: search the tasks, toggle each to link, save with the footer button. */
@Composable
private fun ColumnScope.LinkSheet(sheet: GoalSheet.Link, words: GoalsWords, actions: GoalSheetActions) {
    // This sheet has no grab handle, so its head sets its own top spacing.
    SheetHead(stringResource(R.string.goals_link_title, sheet.goalTitle), top = FullHeadTop) {
        CloseButton(onClick = actions.onDismiss)
    }
    SheetBody(fill = true) {
        Box(Modifier.padding(horizontal = sheetSide)) {
            FridayTextField(
                value = sheet.query,
                onValueChange = actions.onLinkQuery,
                modifier = Modifier.heightIn(min = sheetFieldHeight),
                placeholder = stringResource(R.string.goals_link_search),
                colors = TextFieldColors.sheet,
            )
        }
        // With no matching rows only the search field is shown.
        sheet.rows.forEach { task ->
            val id = task.id
            // Membership is checked against the live selection, so a toggle re-renders this row's
            // state on the next pass.
            val on = id in sheet.selected
            // Selected non-daily rows are flagged while the goal counts a streak.
            val streak = on && sheet.streak && task.repeat != Repeat.Daily
            // linkMeta gets both the current and the original selection, so a row's meta can
            // differ once its link state has been toggled.
            LinkRowView(task, on, words.linkMeta(task, on, id in sheet.original), streak) {
                actions.onLinkToggle(task.id)
            }
        }
    }
    // Saving goes through the same onSave sink as the count sheet; the sheet type tells them
    // apart.
    SheetFoot { PrimaryButton(stringResource(R.string.goals_sheet_save), actions.onSave, Modifier.weight(1f)) }
}

/**
 * The archive confirmation: a short body and two footer actions, keep (secondary) and archive (primary).
 */
@Composable
private fun ColumnScope.ConfirmArchiveSheet(sheet: GoalSheet.ConfirmArchive, actions: GoalSheetActions) {
    SheetGrab()
    SheetHead(stringResource(R.string.goals_arch_title, sheet.title))
    SheetBody {
        Text(
            text = stringResource(R.string.goals_arch_body),
            style = FridayType.body,
            color = FridayTheme.palette.color(ColorRole.SheetMuted),
        )
    }
    // Keep is placed first and archive last, each taking an equal share of the footer width.
    SheetFoot {
        SecondaryButton(stringResource(R.string.goals_arch_cancel), actions.onKeep, Modifier.weight(1f))
        PrimaryButton(stringResource(R.string.goals_arch_yes), actions.onConfirmArchive, Modifier.weight(1f))
    }
}
