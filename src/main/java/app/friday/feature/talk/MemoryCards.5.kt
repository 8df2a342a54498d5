package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayType
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.NoteKind
import app.friday.domain.talk.NoteStep

@Composable
private fun NoteCardView(
  card: MemoryCardUi.Note,
  actions: TalkActions,
  modifier: Modifier = Modifier,
) {
  // Said and Day notes use the user's text style, and Noticed notes use the plain body style.
  val mine = card.kind != NoteKind.Noticed
  // Day text is shown as written, while Said and Noticed text goes into the quoted format.
  val words = if (card.kind == NoteKind.Day) card.text else stringResource(R.string.talk_note_quoted, card.text)
  val origin = when (card.kind) {
    NoteKind.Day -> null 
    NoteKind.Said -> stringResource(R.string.talk_note_said)
    NoteKind.Noticed -> stringResource(R.string.talk_note_noticed)
  }
  // A forgotten note that was undone counts as restored and is not struck through.
  val restored = card.undone && card.step == NoteStep.Forgotten
  // A card is struck through when it is undone or forgotten, but not both: undone and Forgotten is
  // restored, undone at another step is struck, and Forgotten alone is struck.
  val struck = !restored && (card.undone || card.step == NoteStep.Forgotten)
  val body = if (mine) FridayType.body.userWords() else FridayType.body
  val text = body.copy(textDecoration = if (struck) TextDecoration.LineThrough else null,)

  // The Ask step has its own layout and returns early, so the row layout below is never drawn for
  // it.
  if (card.step == NoteStep.Ask) {
    Column(modifier = modifier.memorySurface()) {
      if (origin != null) SheetText(origin, FridayType.caption, ColorRole.SheetMuted)
      SheetText(card.label, FridayType.bodyStrong, ColorRole.SheetInk, Modifier.padding(top = 2.dp, bottom = 4.dp))
      SheetText(words, text, ColorRole.SheetInk, maxLines = 6)
      if (card.ask) {
        Row(modifier = Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),) {
          // An empty label falls back to the default string.
          SheetButton(card.forgetLabel.ifEmpty { stringResource(R.string.talk_note_forget) }, { actions.onCard(CardTap(card.id, CommandId.NoteForget)) })
          SheetTextButton(card.keepLabel.ifEmpty { stringResource(R.string.talk_keep) }, { actions.onCard(CardTap(card.id, CommandId.NoteKeep)) },)
        }
        when (card.note) {
          CardNote.Offline -> Muted(stringResource(R.string.talk_note_forget_offline), Modifier.padding(top = 4.dp),)
          CardNote.Failed -> Muted(stringResource(R.string.talk_tap_failed), Modifier.padding(top = 4.dp))
          else -> Unit
        }
      } else {
        val resolved = when {
          // The kept line is skipped when the label already reads the same, so the text is not
          // shown twice.
          card.kept && card.label != stringResource(R.string.talk_kept) -> stringResource(R.string.talk_kept)
          card.note is CardNote.Server -> (card.note as CardNote.Server).text
          else -> null
        }
        if (resolved != null) Muted(resolved, Modifier.padding(top = 12.dp))
      }
    }
    return
  }

  Column(modifier = modifier.memorySurface()) {
    Row(modifier = Modifier.fillMaxWidth()) {
      NoteMark(if (card.kind == NoteKind.Day) Glyph.Page else Glyph.Pen, struck,)
      Spacer(Modifier.width(12.dp))
      Column(modifier = Modifier.weight(1f).padding(top = 6.dp)) {
        // A restored card drops its label, so only the origin shows. A Day card has no origin, so
        // a restored Day card gets an empty caption.
        SheetText(listOfNotNull(card.label.trimEnd('.').takeIf { !restored }, origin).joinToString(" · "), FridayType.caption, ColorRole.SheetMuted,)
        SheetText(words,
          text,
          if (struck) ColorRole.SheetMuted else ColorRole.SheetInk,
          Modifier.padding(top = 2.dp),
          6,
        )
      }
      when {
        // An undo button takes the place of the undone label when both flags are set.
        card.undo -> {
          val said = stringResource(R.string.talk_a11y_undo, card.label)
          Box(modifier = Modifier.widthIn(min = 64.dp).heightIn(min = 48.dp).clickable(role = Role.Button) { actions.onCard(CardTap(card.id, CommandId.NoteUndo)) }.semantics { contentDescription = said }, contentAlignment = Alignment.Center,) { SheetText(stringResource(R.string.talk_undo), FridayType.label, ColorRole.SheetInk) }
        }
        card.undone -> Box(modifier = Modifier.widthIn(min = 64.dp).heightIn(min = 48.dp), contentAlignment = Alignment.Center,) { SheetText(stringResource(R.string.talk_undone), FridayType.bodySmall, ColorRole.SheetMuted) }
        else -> Unit
      }
    }
    when (card.note) {
      CardNote.Offline -> Muted(stringResource(R.string.talk_undo_offline), Modifier.padding(start = 44.dp, top = 4.dp))
      CardNote.Failed -> Muted(stringResource(R.string.talk_tap_failed), Modifier.padding(start = 44.dp, top = 4.dp))
      is CardNote.Server -> Muted((card.note as CardNote.Server).text, Modifier.padding(start = 44.dp, top = 4.dp))
      else -> Unit
    }
  }
}
