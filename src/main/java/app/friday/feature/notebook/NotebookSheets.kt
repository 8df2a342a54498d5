package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.data.notebook.Note
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.core.designsystem.components.FridayTextField
import app.friday.feature.talk.HelplineCard
import app.friday.feature.talk.userWords
import app.friday.feature.tasks.rememberFieldText
import app.friday.feature.tasks.takeCodePoints
import app.friday.feature.tasks.SheetBody
import app.friday.feature.tasks.SheetFoot
import app.friday.feature.tasks.SheetFrame
import app.friday.feature.tasks.SheetGrab
import app.friday.feature.tasks.SheetHead
import app.friday.feature.tasks.SheetHelp
import app.friday.feature.tasks.SheetLabel
import app.friday.feature.tasks.sheetSide

/**
 * The notebook sheets — read a note, write / edit one, the wrong-note correction,
 * and the short clear-forgotten confirmation. One [NotebookSheetHost] swaps
 * between them under the shared [SheetFrame].
 */
@Composable
fun NotebookSheetHost(
  sheet: NotebookSheet?,
  actions: NotebookActions,
  focus: Boolean = true,
  painted: Boolean = false,
) {
  val onDismiss = actions.onDismissSheet
  SheetFrame(sheet = sheet, onDismiss = onDismiss, painted = painted) { shown ->
    SheetGrab()
    // Said and Noticed share one layout and differ only in the noticed flag.
    when (shown) {
      is NotebookSheet.Said -> NoteSheet(shown.note, noticed = false, actions)
      is NotebookSheet.Noticed -> NoteSheet(shown.note, noticed = true, actions)
      is NotebookSheet.Write -> WriteSheet(shown, actions, focus)
      // Cancel and clear share the foot at equal weight. Cancel only dismisses, and nothing is
      // cleared until onConfirmClear.
      NotebookSheet.ClearForgotten -> {
        SheetHead(stringResource(R.string.notebook_clear_confirm))
        SheetHelp(stringResource(R.string.notebook_clear_help), top = 0.dp)
        SheetFoot {
          SecondaryButton(stringResource(R.string.notebook_cancel), actions.onDismissSheet, Modifier.weight(1f))
          SecondaryButton(
            stringResource(R.string.notebook_clear_forgotten),
            actions.onConfirmClear,
            Modifier.weight(1f),
            emphasis = true,
          )
        }
      }
    }
  }
}

@Composable
private fun ColumnScope.NoteSheet(
  note: Note,
  noticed: Boolean,
  actions: NotebookActions,
) {
  val palette = FridayTheme.palette
  SheetLabel(stringResource(if (noticed) R.string.notebook_noticed else R.string.notebook_said))
  BasicText(
    text = note.text,
    // A note the person said reads as a title in their own words; a noticed one as strong body.
    modifier = Modifier.fillMaxWidth().padding(horizontal = sheetSide),
    style = if (noticed) FridayType.bodyStrong else FridayType.title.userWords(),
    // The sheet's own ink.
    color = remember(palette) { ColorProducer { palette.color(ColorRole.SheetInk) } },
  )
  // The reason line appears only when the note carries one. Otherwise the buttons follow the text
  // directly.
  note.why?.let { SheetHelp(stringResource(R.string.notebook_why, it)) }
  SheetFoot {
    // A noticed note offers Wrong, which opens a correction. A said note offers Edit. Both can be
    // forgotten.
    if (noticed) {
      PrimaryButton(
        stringResource(R.string.notebook_wrong),
        { actions.onWrong(note) },
        Modifier.weight(1f),
      )
    } else {
      PrimaryButton(
        stringResource(R.string.notebook_edit),
        { actions.onEdit(note) },
        Modifier.weight(1f),
      )
    }
    SecondaryButton(
      stringResource(R.string.notebook_forget),
      { actions.onForget(note) },
      Modifier.weight(1f),
    )
  }
}

@Composable
private fun ColumnScope.WriteSheet(
  sheet: NotebookSheet.Write,
  actions: NotebookActions,
  focus: Boolean,
) {
  val mode = sheet.mode
  val title =
    when (mode) {
      WriteMode.New -> R.string.notebook_new_note
      WriteMode.Edit -> R.string.notebook_edit_note
      WriteMode.Wrong -> R.string.notebook_whats_true
    }
  // Only the Wrong mode gets a label above its heading. New and Edit open straight on the heading.
  if (sheet.mode == WriteMode.Wrong) SheetLabel(stringResource(R.string.notebook_wrong))
  SheetHead(stringResource(title))
  SheetBody {
    // The note being corrected is quoted above the field. With no note, the Wrong sheet shows only
    // its label and heading.
    if (sheet.mode == WriteMode.Wrong) sheet.note?.let { SheetHelp(it.text, top = 0.dp) }
    // Keyed on the mode and the note, so a recycled sheet doesn't carry a
    // stale field into the next note (or a fresh create after an edit).
    val field = rememberFieldText(key = sheet.mode to sheet.note?.id, text = sheet.text)
    val requester = remember { FocusRequester() }
    // Rise into the field when asked. The request can throw when nothing can
    // take focus; the sheet then just sits.
    LaunchedEffect(requester) {
      // The effect is keyed on the remembered requester, so it runs once per sheet, and focus is
      // read only at that moment. Flipping focus later does not request focus again.
      if (focus) {
        runCatching {
          requester.requestFocus()
        }
      }
    }
    Box(Modifier.padding(horizontal = sheetSide)) {
      // One code point all the way through (see the takeCodePoints contract): a
      // sheet that counted elsewhere would let the field refuse what it counted.
      FridayTextField(
        value = field.value,
        onValueChange = {
          field.edit(it, { raw -> raw.takeCodePoints(NOTE_MAX) }, actions.onWriteText)
        },
        modifier = Modifier.focusRequester(requester),
        placeholder =
          stringResource(
            if (
              sheet.mode == WriteMode.Wrong
            ) {
              R.string.notebook_true_hint
            } else {
              R.string.notebook_note_hint
            }
          ),
        counter = "${field.value.text.codePointCount(0, field.value.text.length)}/$NOTE_MAX",
        minLines = 3,
        colors = TextFieldColors.sheet,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        // The words a person places come back in a serif.
        fontFamily = FontFamily.Serif,
      )
    }
    // When the words need care, the helpline is one tap away.
    if (sheet.care) {
      // The helpline card sits above the care text while sheet.care is set, and disappears with
      // it.
      HelplineCard(onCall = actions.onCall, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
      SheetHelp(stringResource(R.string.notebook_care))
    }
    // Each error shows one alert line. The when is exhaustive, so a new WriteError will not
    // compile until it has a string.
    sheet.error?.let { error ->
      SheetHelp(
        stringResource(
          when (error) {
            WriteError.Offline -> R.string.notebook_offline
            WriteError.Full -> R.string.notebook_full
            WriteError.Changed -> R.string.notebook_note_changed
            WriteError.TooLong -> R.string.notebook_too_long
            WriteError.Failed -> R.string.notebook_failed
          }
        ),
        warn = true,
      )
    }
  }
  SheetFoot {
    SecondaryButton(stringResource(R.string.notebook_cancel), actions.onDismissSheet, Modifier.weight(1f))
    // Save is off while the text is blank or whitespace-only, and while a save is in flight. It
    // reads sheet.text, the text handed back through onWriteText, not the local field value.
    PrimaryButton(
      stringResource(
        if (
          sheet.mode == WriteMode.Wrong
        ) {
          R.string.notebook_save_as_note
        } else {
          R.string.notebook_save
        }
      ),
      actions.onSaveWrite,
      Modifier.weight(1f),
      enabled = sheet.text.isNotBlank() && !sheet.saving,
    )
  }
}

// The note cap, in code points.
private const val NOTE_MAX = 200
