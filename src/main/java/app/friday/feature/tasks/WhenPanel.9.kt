package app.friday.feature.tasks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.FridayType
import java.time.LocalTime

// One time block: start chip, "to" label, end chip and an optional remove action.
@Composable
private fun BlockEditor(
  block: BlockDraft, words: TasksWords, pickIndex: MutableIntState, index: Int,
  pickEnd: MutableState<Boolean>, onDraft: (DraftEdit) -> Unit, muted: ColorProducer,
) {
  val start = words.clock(block.start)
  val end = words.clock(block.end)
  // Both writes happen in one click so the picker knows which block and which side it edits; the
  // end chip differs only by setting pickEnd to true.
  SheetButtonChip(start, { pickIndex.intValue = index; pickEnd.value = false }, labelEnabled = block.startEnabled, label = stringResource(R.string.tasks_time_starts, start))
  // The minimum height of chipLayoutHeight keeps the "to" label centred against the chips beside
  // it.
  Box(modifier = Modifier.heightIn(min = chipLayoutHeight), contentAlignment = Alignment.Center) {
    BasicText(stringResource(R.string.tasks_time_to), style = FridayType.label, color = muted)
  }
  SheetButtonChip(end, { pickIndex.intValue = index; pickEnd.value = true }, labelEnabled = block.endEnabled, label = stringResource(R.string.tasks_time_ends, end))
  if (block.removable)
    SheetChipAction(stringResource(R.string.tasks_time_remove), { onDraft(DraftEdit.TimeRemove(index)) })
}

// Closes the picker and applies the picked time to the block's start or end.
private fun onTimePicked(onDraft: (DraftEdit) -> Unit, end: Boolean, index: Int, pickIndex: MutableIntState, time: LocalTime) {
  // -1 marks that no block is being picked.
  pickIndex.intValue = -1
  onDraft(if (end) DraftEdit.TimeEnd(index, time) else DraftEdit.TimeStart(index, time))
}
