package app.friday.feature.goals

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.friday.core.designsystem.currentWindow
import app.friday.feature.tasks.CardBody
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.rememberPanelHeight
import java.time.LocalDate

private fun goalCardSheetLambda3(picking: MutableState<Boolean>): Boolean {
  return picking.value
}

private fun goalCardSheetLambda4(picking: MutableState<Boolean>, `value`: Boolean) {
  picking.value = value
}

// Closes the picker; a picked day is only applied when it lies after the given day.
private fun goalCardSheetLambda80(
  day: LocalDate,
  actions: app.friday.feature.goals.GoalSheetActions,
  picking: MutableState<Boolean>,
  it: LocalDate,
) {
  goalCardSheetLambda4(picking, false)
  // isAfter is strict, so picking the given day itself, or any earlier day, is dropped; only the
  // local flag resets, and onPickerClose is not called.
  if (it.isAfter(day)) {
    actions.onDraft(GoalEdit.Picked(it))
    actions.onPickerClose()
  }
}

@Composable
private fun GoalCardBody(
  sheet: CardSheet,
  name: FieldText,
  focus: FocusRequester,
  words: GoalsWords,
  actions: GoalSheetActions,
  save: () -> Unit,
  onPick: () -> Unit,
) {
  val draft: GoalDraft = sheet.draft
  val picker: GoalPicker? = sheet.picker
  val day: LocalDate = words.today
  // Computed once from today and passed to both the body and the picker lambdas, so they show the
  // same value.
  val each: Int = draft.eachDay(day)
  val panelHeight: Float = rememberPanelHeight()
  val wide: Boolean = currentWindow.kind.wide
  // The picker slot is null whenever sheet.picker is null, so CardBody gets no picker content.
  CardBody(body = { app.friday.feature.goals.goalCardBodyLambda0(sheet = sheet, name = name, focus = focus, actions = actions, save = save, draft = draft, picker = picker, words = words, each = each, day = day) }, picker = if (picker == null) null else { { app.friday.feature.goals.goalCardBodyLambda10(panelHeight = panelHeight, wide = wide, open = picker, draft = draft, sheet = sheet, each = each, words = words, actions = actions, onPick = onPick) } })
}
