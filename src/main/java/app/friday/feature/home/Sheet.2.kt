package app.friday.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.components.CalendarRow
import app.friday.core.designsystem.components.TearOffBreak
import app.friday.core.designsystem.fridayBody

private val HeaderInset = FridayDimens.rowPaddingX

@Composable
private fun TodoList(
    sheet: SheetUi,
    rowsFit: Int,
    rowsSpace: Double,
    expanded: Boolean,
    onToggle: () -> Unit,
    lit: RefTarget?,
    actions: TodoActions,
    painted: Boolean = false,
    layout: SheetLayout? = SheetLayout.Phone,
) {
  val timeColumn = rememberTimeColumn(sheet.use24Hour)
  // The columns layout splits the agenda into two columns when there are both
  // events and open to-dos.
  val columns = layout == SheetLayout.Columns && sheet.events.isNotEmpty() && sheet.open.isNotEmpty()
  // The planner decides how many events and to-dos fit when collapsed;
  // expanded shows everything.
  val plan =
      remember(sheet, rowsFit, rowsSpace, layout, columns) {
        when {
          columns -> SheetPlanner.columns(sheet.events.size, sheet.open.size, rowsFit)
          layout == SheetLayout.Panel -> SheetPlanner.panel(sheet.events.size, sheet.open.size, rowsFit)
          else -> SheetPlanner.plan(sheet.events.size, sheet.open.size, sheet.noTasks, rowsFit, rowsSpace)
        }
      }
  val events = (if (expanded) sheet.events else sheet.events.take(plan.events))
  // Collapsed shows only open to-dos. Done ones appear only when expanded, after the open ones.
  val todos = (if (expanded) sheet.open + sheet.done else sheet.open.take(plan.todos))
  // Done to-dos count toward the total but are never shown collapsed, so any done item keeps the
  // toggle available. For example, 3 events, 2 open and 1 done with a plan of 3 + 2 gives 6 > 5.
  val hasMore = sheet.events.size + sheet.open.size + sheet.done.size > plan.events + plan.todos

  if (columns) {
    TodoColumns(sheet, plan, expanded, hasMore, onToggle, lit, actions, timeColumn)
    return
  }

  Column(
      modifier =
          if (layout == SheetLayout.Panel) {
            Modifier.fillMaxWidth()
                .padding(
                    start = HomeWideDimens.panelListInset,
                    top = HomeWideDimens.panelTop,
                    end = HomeWideDimens.panelListInset,
                )
          } else {
            // Only the phone and columns layouts get the swipe toggle. They scroll only when
            // expanded, since collapsed rows are already cut to fit.
            Modifier.fillMaxSize()
                .sheetSwipe(expanded, onToggle)
                .then(if (expanded) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .then(if (layout == SheetLayout.Columns) Modifier.fridayBody(FridayWide.oneColumn) else Modifier)
                .padding(
                    start = HomeDimens.sheetListInset,
                    top = HomeDimens.sheetTop,
                    end = HomeDimens.sheetListInset,
                )
          },
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    Spacer(Modifier.height(HomeDimens.sheetHeaderTop))
    Header(
        sheet = sheet,
        expanded = expanded,
        showToggle = hasMore || expanded,
        onToggle = onToggle,
        onOpenTodos = actions.onOpenAll,
    )
    Spacer(Modifier.height(HomeDimens.sheetListTop))

    events.forEach { row ->
      key(row.id) {
        // A block row without progress falls back to a plain calendar row.
        if (row.block && row.progress != null) {
          CurrentBlockRow(row, timeColumn, lit == RefTarget.EventRef(row.id))
        } else {
          CalendarRow(
              time = row.time,
              title = row.title,
              duration = row.duration,
              isNow = row.isNow,
              highlighted = lit == RefTarget.EventRef(row.id),
              timeColumn = timeColumn,
          )
        }
      }
    }

    // The to-dos divider; unless there are no tasks, tapping it opens the full
    // to-do list.
    if (events.isNotEmpty() && (todos.isNotEmpty() || sheet.noTasks)) {
      // With no tasks the divider shows an empty count and gets no link.
      val count =
          if (sheet.noTasks) {
            ""
          } else if (expanded && sheet.done.isNotEmpty()) {
            // The plural form is picked by the open count alone; the done count only fills the
            // text.
            pluralStringResource(R.plurals.sheet_open_and_done_count, sheet.open.size, sheet.open.size, sheet.done.size)
          } else {
            pluralStringResource(R.plurals.sheet_open_link, sheet.open.size, sheet.open.size)
          }
      val a11y = stringResource(R.string.sheet_open_link_action)
      val todos = stringResource(R.string.sheet_todos)
      TearOffBreak(
          todos,
          if (sheet.noTasks) Modifier else Modifier.openTodosLink("$todos, $count", a11y, actions.onOpenAll),
          count = count,
          animate = !painted && layout == SheetLayout.Phone,
      )
    }

    todos.forEach { row ->
      key(row.key, row.done) {
        TodoItem(row, lit == RefTarget.TaskRef(row.key), collapse = !expanded, actions)
      }
    }

    // With no to-dos, say so under the events; a day without events shows
    // nothing here.
    if (sheet.noTasks && events.isNotEmpty()) {
      NoTodosRow()
    }

    // Expanded, keep a link to the full to-do list.
    if (expanded && !sheet.noTasks) {
      AllTasksLink(
          onOpenAll = actions.onOpenAll,
          modifier = Modifier.padding(horizontal = HeaderInset)
      )
    }
  }
}
