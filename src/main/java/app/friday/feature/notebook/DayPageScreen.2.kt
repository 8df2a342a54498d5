package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import app.friday.feature.tasks.PageLook

// Passes the page value with bold toggled to the mark callback.
private fun toggleBold(mark: (TextFieldValue) -> Unit, value: MutableState<TextFieldValue>) {
  // The toggled value only goes to mark; this function never writes it back into the state.
  mark(PageMarks.toggleBold(pageValue(value)))
}

// Passes the page value with italic toggled to the mark callback.
private fun toggleItalic(mark: (TextFieldValue) -> Unit, value: MutableState<TextFieldValue>) {
  mark(PageMarks.toggleItalic(pageValue(value)))
}

// Lays out the day page inside a box, painted when both a look and a paper are given,
// and shows the delete sheet here unless it is placed outside.
@Composable
internal fun dayPageBody(
  modifier: Modifier,
  look: PageLook?,
  paper: DayPaper?,
  page: PageUi,
  faces: FaceSource,
  writing: Writing,
  actions: PageActions,
  onCall: () -> Unit,
  onRetry: () -> Unit,
  pane: DayPane,
  local: DayLocal,
  sheetOutside: Boolean,
) = Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
  // A look without a paper, or a paper without a look, falls back to the plain page.
  if (look != null && paper != null) {
    PaperDayPage(page, paper, look.palettes.sheet, faces, writing, actions, onCall, onRetry, pane, local)
  } else {
    PlainDayPage(page, faces, writing, actions, onCall, onRetry, pane, local)
  }
  // The painted flag repeats the page's condition, so the sheet's style matches the page drawn
  // above. When sheetOutside is true, the caller must show the delete sheet itself.
  if (!sheetOutside) DeleteSheet(page.confirmDelete, actions, painted = paper != null && look != null)
}
