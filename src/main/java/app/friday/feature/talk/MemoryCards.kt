/*
 * Renders the memory cards shown in a talk, with one view for each MemoryCardUi variant.
 * MemoryCardItem routes each card to a check-in view, a note view or a folded line. The check-in
 * and note views draw on the shared memorySurface. A check-in card lists task rows, each with a
 * ring, an optional stepper and an optional rail of reason chips. A note card uses one of two
 * layouts chosen by its step, and every tap is sent out through TalkActions as a CheckinTap or a
 * CardTap. The only state kept here is a per-row flash animation and a per-chip tapped flag, both
 * remembered in composition.
 */
package app.friday.feature.talk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.ChoiceChipColors
import app.friday.core.designsystem.components.WorkRing
import app.friday.domain.talk.CheckinReasonChip
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.NoteKind
import app.friday.domain.talk.NoteStep
import app.friday.feature.tasks.Stepper

// Entry point for a memory card: picks the card view by type.
@Composable
fun MemoryCardItem(
  card: MemoryCardUi,
  actions: TalkActions,
  modifier: Modifier = Modifier,
) {
  // The when is exhaustive over the three variants, and the caller's modifier passes through
  // unchanged to whichever view is chosen.
  when (card) {
    is MemoryCardUi.Checkin -> CheckinCardView(card, actions, modifier)
    is MemoryCardUi.Note -> NoteCardView(card, actions, modifier)
    is MemoryCardUi.Folded -> FoldedCheckin(card, modifier)
  }
}

/**
 * The shared memory-card surface: full width, on the quiet container of the current talk look,
 * with inner padding.
 */
@Composable
private fun Modifier.memorySurface(): Modifier {
  // The palette, talk look and chat paint are read here, in composition, because a Modifier
  // extension marked @Composable can read CompositionLocals while the modifier chain cannot.
  val palette = FridayTheme.palette
  val look = LocalTalkLook.current
  val paint = LocalChatPaint.current
  // Order matters in this chain: width is fixed first, then the background is drawn, and padding
  // comes last, so the 16.dp sits inside the coloured surface rather than around it.
  return this
      .fillMaxWidth()
      .surface(
          palette = palette,
          radius = MemoryRadius,
          quiet = remember(look) { { look.quiet } },
          paint = paint,
      )
      .padding(16.dp)
}

/**
 * Corner radius shared by the check-in and note surfaces.
 */
private val MemoryRadius = 20.dp

// ---------------------------------------------------------------------------
// Layout anchors for the reason block.
// ---------------------------------------------------------------------------

// The ring box, row gap, reason indent and rail end sit with the row below.
private val ChipLayout = 32.dp

// ---------------------------------------------------------------------------
// Dimming + flash alphas.
// ---------------------------------------------------------------------------

private const val UNDONE_ALPHA = 0.45f
private const val READ_ONLY_ALPHA = 0.45f
private const val MARK_DISC = 0.18f

// ---------------------------------------------------------------------------
// Flash duration in milliseconds.
// ---------------------------------------------------------------------------

private const val FLASH_MS = 900

private const val FLASH_ALPHA = 0.16f

// Draws one check-in card: its title row, the rows with the "also" caption, the "more" chip
// and the note line.
@Composable
private fun CheckinCardView(
    card: MemoryCardUi.Checkin,
    actions: TalkActions,
    modifier: Modifier = Modifier,
) {
    // Captured once so that the drawBehind lambdas below can read colours at draw time.
    val palette = FridayTheme.palette
    // The caller's modifier comes before memorySurface, so outer placement such as padding from a
    // list applies outside the card's background.
    Column(modifier = modifier.memorySurface()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title takes weight 1f, so the meta count keeps its natural width at the end of
            // the row, and the title wraps or shrinks first.
            SheetText(
                text = card.title,
                style = FridayType.bodyStrong,
                role = ColorRole.SheetInk,
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
            )
            // A missed card uses a plain string with done and of. Otherwise the plural form is
            // picked by card.of; for example, done = 2 and of = 3 selects the form for 3 and fills
            // in 2 and 3.
            val meta = if (card.missed) {
                stringResource(R.string.talk_checkin_missed_meta, card.done, card.of)
            } else {
                pluralStringResource(R.plurals.talk_checkin_meta, card.of, card.done, card.of)
            }
            SheetText(
                text = meta,
                style = FridayType.captionTabular,
                role = ColorRole.SheetMuted,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
        // Rows keep the order they have in card.rows, and the "also" section is only a visual
        // split inserted before the first row flagged also.
        Column(modifier = Modifier.padding(top = 8.dp)) {
            // A plain local rather than remembered state: it is rebuilt on every composition as
            // forEach walks the rows in order, so the hairline and caption appear exactly once.
            var alsoShown = false
            card.rows.forEach { row ->
                if (row.also && !alsoShown) {
                    // Any later rows flagged also fall under the same caption without adding
                    // another one.
                    alsoShown = true
                    // Hairline above the first "also" row.
                    Box(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .fillMaxWidth()
                            .heightIn(min = 1.dp)
                            .drawBehind { drawRect(palette.color(ColorRole.SheetFaint)) },
                    )
                    // The caption wording switches when the card describes a past day.
                    SheetText(
                        text = stringResource(
                            if (card.pastDay) R.string.talk_checkin_also_that_day else R.string.talk_checkin_also
                        ),
                        style = FridayType.caption,
                        role = ColorRole.SheetMuted,
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .semantics { heading() },
                    )
                }
                // Every row goes through CheckinRowView, whether it sits above or below the "also"
                // caption.
                CheckinRowView(card, row, actions)
            }
        }
        // The outer Box gives a 48.dp minimum touch height, while the visible pill inside is only
        // ChipLayout (32.dp) tall; the whole outer area opens the task list.
        if (card.more > 0) {
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .heightIn(min = 48.dp)
                    .clickable { actions.onClient(ClientAction.OpenTasks) },
                contentAlignment = Alignment.CenterStart,
            ) {
                // The "more" chip opens the task list.
                Box(
                    modifier = Modifier
                        .heightIn(min = ChipLayout)
                        .drawBehind {
                            // A corner radius of half the measured height gives the pill fully
                            // round ends at any height.
                            drawRoundRect(
                                color = palette.color(ColorRole.SheetFaint),
                                cornerRadius = CornerRadius(size.height / 2f),
                            )
                        }
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The plural form is chosen by card.more, which is also the number shown.
                    SheetText(
                        text = pluralStringResource(R.plurals.talk_checkin_more, card.more, card.more),
                        style = FridayType.label,
                        role = ColorRole.SheetInk,
                    )
                }
            }
        }
        // With no note, nothing is drawn below the card.
        card.note?.let { note ->
            val noteText = when (note) {
                is CardNote.Server -> note.text
                // The three fixed note kinds map to local strings, while Server carries its own
                // text.
                CardNote.Offline -> stringResource(R.string.talk_checkin_offline)
                CardNote.Failed -> stringResource(R.string.talk_tap_failed)
                CardNote.ChangedSince -> stringResource(R.string.talk_refused_before)
            }
            // All four kinds share one muted line, 8.dp below the content above it.
            Muted(text = noteText, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

/**
 * Draws one task row: the ring, the title and sub-lines, an optional stepper and the reason chip
 * rail. It also plays a one-off highlight flash, and it turns every interaction into a CheckinTap
 * carrying the card's id and version and the row's taskId.
 */
@Composable
private fun CheckinRowView(
    card: MemoryCardUi.Checkin,
    row: CheckinRowUi,
    actions: TalkActions,
) {
    val palette = FridayTheme.palette
    // Reduced motion turns the flash off completely by starting the Animatable at 0.
    val reduced = LocalTalkLook.current.reduced
    // The Animatable is keyed by card id and task id, so recompositions of the same row keep its
    // progress. A later change to row.flash for the same ids does not restart it.
    val flash = remember(card.id, row.taskId) { Animatable(if (row.flash && !reduced) 1f else 0f) }
    // Keyed on the Animatable itself, so this runs once per instance. Flashed is reported before
    // the fade starts, and only when the flash began above zero.
    LaunchedEffect(flash) {
        if (flash.value > 0f) {
            actions.onCheckin(CheckinTap.Flashed(card.id))
            // Fades linearly from 1 to 0. Only drawBehind reads flash.value, so each frame redraws
            // the row without recomposing it.
            flash.animateTo(0f, tween(900, easing = LinearEasing))
        }
    }
    // This title feeds the visible text and also the ring labels, the stepper label and the reason
    // group description, so deleted rows read the placeholder everywhere.
    val title = if (row.deleted) stringResource(R.string.talk_checkin_deleted) else row.title
    val paint = LocalChatPaint.current
    // Null when there is no chat paint; the ring cycle is handed to ScenePalette as it is.
    val ringCycle = paint?.rings

    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .drawBehind {
                // The tint alpha is 0.16 × flash, so halfway through (0.5) it is 0.08. The rect
                // starts 6.dp left of the row and is 12.dp wider, so it overhangs 6.dp on each
                // side.
                if (flash.value > 0f) {
                    drawRoundRect(
                        color = palette.color(ColorRole.Deep).copy(alpha = 0.16f * flash.value),
                        topLeft = Offset(-6.dp.toPx(), 0f),
                        size = Size(size.width + 12.dp.toPx(), size.height),
                        cornerRadius = CornerRadius(12.dp.toPx()),
                    )
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The box keeps its size even when no ring is drawn (for deleted rows), so titles stay
            // lined up.
            Box(modifier = Modifier.size(RingBox), contentAlignment = Alignment.Center) {
                ScenePalette(ringCycle) {
                    // Three cases: a live, tappable ring for answerable rows; a disabled full ring
                    // for rows that cannot be answered here; and nothing for deleted rows.
                    if (!row.deleted && row.answerable) {
                        // A complete row shows a full ring whatever its value. For example, of =
                        // 3, value = 1 and complete gives done = 3.
                        WorkRing(
                            count = row.of,
                            done = if (row.complete) row.of else row.value,
                            onTap = {
                                actions.onCheckin(
                                    CheckinTap.Toggle(card.id, card.version, row.taskId),
                                )
                            },
                            contentDescription = when {
                                // The label offers to reopen a complete row and to mark any other
                                // row.
                                row.complete ->
                                    stringResource(R.string.talk_checkin_reopen, title)
                                else -> stringResource(R.string.talk_checkin_mark, title)
                            },
                            oneOff = !row.counted && row.of <= 1,
                            stateDescription = if (row.counted) {
                                // Only counted rows get a state description; the plural is chosen
                                // by row.of and formatted with value and of.
                                pluralStringResource(
                                    R.plurals.talk_checkin_done_count,
                                    row.of,
                                    row.value,
                                    row.of,
                                )
                            } else {
                                // Uncounted rows rely on the content description alone.
                                null
                            },
                            enabled = true,
                        )
                    } else if (!row.deleted) {
                        // The same text is used as the ring's description and as the only
                        // semantics left after clearAndSetSemantics, which replaces anything the
                        // ring itself would expose.
                        val said =
                            stringResource(R.string.talk_checkin_done_elsewhere, title)
                        // The ring is always drawn full and dimmed to 0.45 alpha, with taps
                        // disabled.
                        WorkRing(
                            count = row.of,
                            done = row.of,
                            onTap = {},
                            contentDescription = said,
                            oneOff = !row.counted && row.of <= 1,
                            modifier =
                            Modifier.alpha(0.45f).clearAndSetSemantics {
                                contentDescription = said
                            },
                            enabled = false,
                        )
                    }
                }
            }
            // RowGap separates the ring box from the text column.
            Spacer(Modifier.width(RowGap))
            // Weight 1f lets the text column take the space left after the ring and any stepper.
            Column(
                modifier = Modifier.weight(1f).padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Deleted rows are drawn in the muted ink.
                SheetText(
                    text = title,
                    style = FridayType.label,
                    role = if (row.deleted) ColorRole.SheetMuted else ColorRole.SheetInk,
                    maxLines = 2,
                )
                // Up to three sub-lines, each present only when its condition holds: the time
                // block, the count for counted rows, and the read-only note for non-deleted rows
                // that cannot be answered. They are joined with line breaks.
                val sub =
                    listOfNotNull(
                        row.time?.let { stringResource(R.string.talk_checkin_block, it) },
                        stringResource(R.string.talk_checkin_count, row.value, row.of)
                            .takeIf { row.counted },
                        stringResource(R.string.talk_checkin_read_only)
                            .takeIf { !row.answerable && !row.deleted },
                    ).joinToString("\n")
                // When no sub-line applies, the joined string is empty and no text is drawn.
                if (sub.isNotEmpty()) {
                    SheetText(
                        text = sub,
                        style = FridayType.caption,
                        role = ColorRole.SheetMuted,
                        maxLines = 2,
                    )
                }
            }
            // The stepper appears only for counted rows that can be answered.
            if (row.counted && row.answerable) {
                Spacer(Modifier.width(RowGap))
                // A negative max is coerced to 0, so the range is at least 0..0.
                Stepper(
                    value = row.value,
                    range = 0..row.max.coerceAtLeast(0),
                    label = title,
                    onStep = { by ->
                        actions.onCheckin(
                            CheckinTap.Step(card.id, card.version, row.taskId, by),
                        )
                    },
                )
            }
        }
        // Reasons are offered only for answerable rows that are not complete, and only when the
        // card carries any reasons.
        if (row.answerable && !row.complete && card.reasons.isNotEmpty()) {
            // Gives the whole rail one description naming the row's title.
            val group = stringResource(R.string.talk_checkin_reasons, title)
            // The indent applies outside the scroll, so the rail lines up under the title. The end
            // padding comes after horizontalScroll, so it sits inside the scrolling content and
            // the last chip does not touch the edge. selectableGroup marks the chips as one choice
            // set.
            Row(
                modifier =
                Modifier.fillMaxWidth()
                    .padding(start = ReasonIndent, top = 0.dp, bottom = 4.dp)
                    .edgeFade()
                    .horizontalScroll(rememberScrollState())
                    .padding(end = ReasonEnd)
                    .semantics { contentDescription = group }
                    .selectableGroup(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every row shows the same chip list taken from the card.
                for (chip: CheckinReasonChip in card.reasons) {
                    // A chip is selected when its reason equals the row's current reason.
                    val chosen = row.reason == chip.reason
                    // Both remembers here are placed by position in the loop, one per chip slot.
                    val seen = remember { androidx.compose.foundation.relocation.BringIntoViewRequester() }
                    // Set on click and read by the effect below.
                    val tapped = remember { androidx.compose.runtime.mutableStateOf(false) }
                    // Scroll the chip into view only once it became chosen after a tap on it.
                    LaunchedEffect(chosen, tapped.value) {
                        // Tapping an unchosen chip sets tapped to true. Once row.reason comes back
                        // matching, chosen becomes true and the effect scrolls the chip into view.
                        // Tapping the already-chosen chip sets tapped to false, so no scroll
                        // happens.
                        if (chosen && tapped.value) seen.bringIntoView()
                    }
                    // The chip's layout height is ChipLayout (32.dp), and the click always sends
                    // the chip's reason, whether or not it is already chosen.
                    ChoiceChip(
                        label = chip.label,
                        selected = chosen,
                        onClick = {
                            tapped.value = !chosen
                            actions.onCheckin(
                                CheckinTap.Reason(card.id, card.version, row.taskId, chip.reason),
                            )
                        },
                        modifier = Modifier.bringIntoViewRequester(seen),
                        colors = ChoiceChipColors.sheet,
                        layoutHeight = ChipLayout,
                    )
                }
            }
        }
    }
}

/** Side of the box that holds the check-in ring. */
private val RingBox = 48.dp

/** Gap between the ring, the title column and the stepper. */
private val RowGap = 6.dp

/** Start indent of the reason chip rail, lining it up under the row's title. */
private val ReasonIndent = RingBox + 6.dp

/** End padding inside the scrolling reason chip rail. */
private val ReasonEnd = 4.dp

/** A folded check-in card: a single read-only label row. */
@Composable
private fun FoldedCheckin(card: MemoryCardUi.Folded, modifier: Modifier = Modifier) {
    // Read in composition so that the ColorProducer below can resolve the colour at draw time.
    val palette = FridayTheme.palette
    // Indented 44.dp with a 48.dp minimum height. The merged semantics expose the label as one
    // node.
    Row(
        modifier = modifier
            .padding(start = 44.dp)
            .heightIn(min = 48.dp)
            .semantics(mergeDescendants = true) {
                // Screen readers get the " · " separators as commas.
                contentDescription = card.label.replace(" · ", ", ")
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ColorProducer lambda reads the palette colour when drawing, not when composing.
        BasicText(
            text = card.label,
            style = FridayType.label.lineBox(),
            color = ColorProducer { palette.color(ColorRole.Deep) },
        )
    }
}

/**
 * Draws a note card in one of two layouts. The Ask step shows the note with forget/keep buttons or
 * an outcome line. Every other step shows a marked record with an undo slot and a note line. Taps
 * go out as a CardTap carrying the card id and a CommandId.
 */
@Composable
private fun NoteCardView(
  card: MemoryCardUi.Note,
  actions: TalkActions,
  modifier: Modifier = Modifier,
) {
  // True for every kind except Noticed; it selects the user-words text style below.
  val mine = card.kind != NoteKind.Noticed
  // Day text is shown as it is; said and noticed notes are wrapped in the quoted format.
  val words = if (card.kind == NoteKind.Day) card.text else stringResource(R.string.talk_note_quoted, card.text)
  // Day notes have no origin caption.
  val origin = when (card.kind) {
    NoteKind.Day -> null 
    NoteKind.Said -> stringResource(R.string.talk_note_said)
    NoteKind.Noticed -> stringResource(R.string.talk_note_noticed)
  }
  // A forgotten note that was undone counts as restored and is not struck through.
  val restored = card.undone && card.step == NoteStep.Forgotten
  // With undone and Forgotten the note is restored and not struck. With undone and any other step
  // it is struck. With Forgotten and not undone it is also struck.
  val struck = !restored && (card.undone || card.step == NoteStep.Forgotten)
  val body = if (mine) FridayType.body.userWords() else FridayType.body
  // Strike-through is the only change made to the chosen body style.
  val text = body.copy(textDecoration = if (struck) TextDecoration.LineThrough else null,)

  // The Ask layout returns early, so the record layout below is drawn only for other steps.
  if (card.step == NoteStep.Ask) {
    Column(modifier = modifier.memorySurface()) {
      // The origin caption is drawn only for said and noticed notes.
      if (origin != null) SheetText(origin, FridayType.caption, ColorRole.SheetMuted)
      SheetText(card.label, FridayType.bodyStrong, ColorRole.SheetInk, Modifier.padding(top = 2.dp, bottom = 4.dp))
      SheetText(words, text, ColorRole.SheetInk, maxLines = 6)
      // While card.ask is set, forget and keep buttons are shown. An empty server label falls back
      // to the local string.
      if (card.ask) {
        Row(modifier = Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),) {
          SheetButton(card.forgetLabel.ifEmpty { stringResource(R.string.talk_note_forget) }, { actions.onCard(CardTap(card.id, CommandId.NoteForget)) })
          SheetTextButton(card.keepLabel.ifEmpty { stringResource(R.string.talk_keep) }, { actions.onCard(CardTap(card.id, CommandId.NoteKeep)) },)
        }
        // Under the buttons only Offline and Failed notes show; a Server note is not drawn here.
        when (card.note) {
          CardNote.Offline -> Muted(stringResource(R.string.talk_note_forget_offline), Modifier.padding(top = 4.dp),)
          CardNote.Failed -> Muted(stringResource(R.string.talk_tap_failed), Modifier.padding(top = 4.dp))
          else -> Unit
        }
      } else {
        // A kept card shows the kept string unless its label already reads exactly that. Otherwise
        // a Server note's text is shown. Otherwise no line is drawn.
        val resolved = when {
          card.kept && card.label != stringResource(R.string.talk_kept) -> stringResource(R.string.talk_kept)
          card.note is CardNote.Server -> (card.note as CardNote.Server).text
          else -> null
        }
        if (resolved != null) Muted(resolved, Modifier.padding(top = 12.dp))
      }
    }
    // Stops here so that the record layout is not drawn as well.
    return
  }

  Column(modifier = modifier.memorySurface()) {
    Row(modifier = Modifier.fillMaxWidth()) {
      // Page marks Day notes and Pen marks the others; the mark fades whenever the text is struck.
      NoteMark(if (card.kind == NoteKind.Day) Glyph.Page else Glyph.Pen, struck,)
      Spacer(Modifier.width(12.dp))
      // The 6.dp top padding lowers the text within the 32.dp mark's height.
      Column(modifier = Modifier.weight(1f).padding(top = 6.dp)) {
        // Trailing periods are trimmed from the label, and the label is dropped when the note is
        // restored. For example, label "Kept." plus an origin gives "Kept · " followed by the
        // origin, and a Day note gives just "Kept".
        SheetText(listOfNotNull(card.label.trimEnd('.').takeIf { !restored }, origin).joinToString(" · "), FridayType.caption, ColorRole.SheetMuted,)
        // Struck text also switches to the muted ink.
        SheetText(words,
          text,
          if (struck) ColorRole.SheetMuted else ColorRole.SheetInk,
          Modifier.padding(top = 2.dp),
          6,
        )
      }
      when {
        // Undo takes precedence over the undone label. It is a button at least 64×48.dp that sends
        // NoteUndo, with its description built from the card label.
        card.undo -> {
          val said = stringResource(R.string.talk_a11y_undo, card.label)
          Box(modifier = Modifier.widthIn(min = 64.dp).heightIn(min = 48.dp).clickable(role = Role.Button) { actions.onCard(CardTap(card.id, CommandId.NoteUndo)) }.semantics { contentDescription = said }, contentAlignment = Alignment.Center,) { SheetText(stringResource(R.string.talk_undo), FridayType.label, ColorRole.SheetInk) }
        }
        // An inert label in a slot the same size as the undo button, so the row keeps its width.
        card.undone -> Box(modifier = Modifier.widthIn(min = 64.dp).heightIn(min = 48.dp), contentAlignment = Alignment.Center,) { SheetText(stringResource(R.string.talk_undone), FridayType.bodySmall, ColorRole.SheetMuted) }
        else -> Unit
      }
    }
    // The 44.dp start matches the 32.dp mark plus the 12.dp spacer, so these notes line up with
    // the note text.
    when (card.note) {
      CardNote.Offline -> Muted(stringResource(R.string.talk_undo_offline), Modifier.padding(start = 44.dp, top = 4.dp))
      CardNote.Failed -> Muted(stringResource(R.string.talk_tap_failed), Modifier.padding(start = 44.dp, top = 4.dp))
      is CardNote.Server -> Muted((card.note as CardNote.Server).text, Modifier.padding(start = 44.dp, top = 4.dp))
      else -> Unit
    }
  }
}

// Small circular mark: a disc with a glyph on top, both faded when [faded] is set.
@Composable
private fun NoteMark(glyph: Glyph, faded: Boolean) {
    // Colours are resolved inside drawBehind, so palette changes need only a redraw.
    val p = FridayTheme.palette
    val paint = LocalChatPaint.current
    // The glyph's colour role is worked out once in composition from the chat paint.
    val ink = markInk(paint)
    Box(
        Modifier
            .size(32.dp)
            .drawBehind {
                // When faded, the disc's alpha is replaced with 0.45, not multiplied, so the
                // result does not depend on the alpha markDisc returned.
                val disc = markDisc(p, paint, 0.18f).let { if (faded) it.copy(alpha = 0.45f) else it }
                drawCircle(disc)
                // The glyph goes from full opacity to 0.45 when faded, matching the disc.
                drawGlyph(glyph, glyphSmall, p.color(ink).copy(alpha = if (faded) 0.45f else 1f))
            },
    )
}
