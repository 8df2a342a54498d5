/*
 * Draws the chat's cards (receipts, confirmation questions, a helpline and a fallback for unknown
 * cards) on one rounded surface, and turns taps into calls on TalkActions. Card sets the padding
 * and picks a renderer by card type. Receipt builds its lines through ReceiptLine, each with a
 * Mark disc and an optional undo control. Every mark on a card shares one scale animation from
 * pop, timed from the card's Arrival. Which texts and buttons appear is read only from the card's
 * flags (undo, undone, open, kept, note), so these functions keep no state of their own.
 */
package app.friday.feature.talk

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId

/**
 * Fraction passed to markDisc for the fill of marks that are not done.
 */
private const val MARK_DISC = 0.18f
/**
 * Starting scale of the pop-in: at eased progress 0 a mark is drawn at 60% size.
 */
private const val POP_FROM = 0.6f
/**
 * Fixed delay before the pop starts; the caller's after value is added to it.
 */
private const val POP_AFTER_MS = 250f
private const val POP_MS = 500f
/**
 * Alpha applied to a whole mark, count included, once its card is undone.
 */
private const val UNDONE_MARK = 0.45f

private val CardRadius = 20.dp
private val MarkSize = 32.dp
/**
 * Minimum height of every receipt line, summary line included.
 */
private val RowHeight = 56.dp

/** The overshooting ease of the pop-in. */
private val PopEasing = CubicBezierEasing(0.34f, 1.7f, 0.5f, 1f)

/**
 * One card: the surface every action and answer shares.
 * It renders and reports taps; it holds no decision about any of them.
 */
@Composable
fun Card(
    card: CardUi,
    actions: TalkActions,
    arrival: Arrival?,
    after: Float,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current

    // Receipts get only 4dp because ReceiptLine adds its own 12dp start inset and end insets;
    // other cards get 16dp on all sides.
    val pad = if (card is CardUi.Receipt) 4.dp else 16.dp
    Column(
        modifier
            .fillMaxWidth()
            .surface(palette, CardRadius, { look.quiet }, paint = paint)
            .padding(pad),
    ) {
        // Plan and memory cards produce no content here, only the empty padded surface.
        when (card) {
            is CardUi.Receipt -> Receipt(card, actions, arrival, after)
            is CardUi.Confirm -> Confirm(card, actions)
            is CardUi.Helpline -> Helpline(card, actions)
            is CardUi.Unknown -> Muted(stringResource(R.string.talk_unknown_card))
            is PlanCardUi, is MemoryCardUi -> Unit
        }
    }
}

/**
 * The receipts: one line per changed row, or several rows under a counted
 * summary line when there is more than one.
 */
@Composable
private fun Receipt(
    card: CardUi.Receipt,
    actions: TalkActions,
    arrival: Arrival?,
    after: Float,
) {
    // With more than one row, a summary line with a count mark comes first and the undo control
    // moves onto it. For example, 3 rows give a mark showing "3" and 3 ruled rows with no action.
    // With 1 row, that row is first and carries undo.
    val treatment = card.rows.size > 1
    // All rows go into the undo control's spoken description, for example "A, x; B, y" for two
    // rows.
    val label = card.rows.joinToString("; ") { it.title + ", " + it.detail }
    // undo wins over undone. If neither is set this renders nothing, but ReceiptLine still
    // receives a non-null action and still adds its 12dp spacer.
    val undo: @Composable () -> Unit = {
        when {
            card.undo -> {
                val desc = stringResource(R.string.talk_a11y_undo, label)
                val tap = { actions.onCard(CardTap(card.id, CommandId.Undo)) }
                UndoAction(desc, tap)
            }
            // Same minimum size as UndoAction, so the line keeps its layout when the undo control
            // turns into the undone label.
            card.undone -> Box(
                Modifier
                    .widthIn(min = 64.dp)
                    .heightIn(min = 48.dp),
                contentAlignment = Alignment.Center,
            ) {
                SheetText(stringResource(R.string.talk_undone), FridayType.bodySmall, ColorRole.SheetMuted)
            }
        }
    }
    // Built once and passed to every mark of the card, so all marks pop together. Example: after =
    // 100 and elapsed = 600 give (600 - 350) / 500 = 0.5 progress.
    val pop = pop(Modifier, arrival, POP_AFTER_MS + after)

    if (treatment) {
        ReceiptLine(
            first = true,
            mark = {
                Mark(null, card.rows.size.toString(), card.undone, pop)
            },
            action = undo,
        ) {
            val n = card.rows.size
            SheetText(pluralStringResource(R.plurals.talk_changes, n, n), FridayType.bodyStrong, ColorRole.SheetInk)
        }
    }
    // With a summary line present, no row counts as first, so each one gets a rule above it and a
    // 12dp end inset.
    card.rows.forEachIndexed { index, row ->
        ReceiptLine(
            first = !treatment && index == 0,
            mark = {
                Mark(row.mark, null, card.undone, pop)
            },
            action = if (!treatment && index == 0) undo else null,
        ) {
            Column(Modifier.padding(vertical = 8.dp)) {
                // An undone card strikes through each title and dims it to the muted colour.
                SheetText(
                    row.title,
                    FridayType.bodyStrong.copy(textDecoration = if (card.undone) TextDecoration.LineThrough else null),
                    if (card.undone) ColorRole.SheetMuted else ColorRole.SheetInk,
                )
                SheetText(row.detail, FridayType.bodySmall, ColorRole.SheetMuted)
            }
        }
    }
    // The 56dp start inset is 12dp row padding + 32dp mark + 12dp spacer, which lines the note up
    // with the row text.
    card.note?.let { Note(it, actions, Modifier.padding(start = 56.dp, bottom = 12.dp, end = 12.dp)) }
}

/** One line of the receipts: mark, text, then an optional action; later lines get a rule above. */
@Composable
private fun ReceiptLine(
    first: Boolean,
    mark: @Composable () -> Unit,
    action: (@Composable () -> Unit)?,
    text: @Composable () -> Unit,
) {
    val palette = FridayTheme.palette
    Row(
        Modifier
            .fillMaxWidth()
            .padding(end = if (first) 0.dp else 12.dp)
            .heightIn(min = RowHeight)
            .drawBehind {
                // The rule between rows, inset past the marks.
                if (!first) {
                    // 44dp is the 12dp start padding plus the 32dp mark. The drawing is added
                    // before that padding, so the rule starts just right of the mark and runs
                    // under the text and action.
                    val left = 44.dp.toPx()
                    drawRect(
                        palette.color(ColorRole.SheetFaint),
                        Offset(left, 0f),
                        Size(size.width - left, 1.dp.toPx()),
                    )
                }
            }
            .padding(start = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        mark()
        Spacer(Modifier.width(12.dp))
        // The weight makes the text take the leftover width, which keeps the action pinned at the
        // end.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) { text() }
        if (action != null) {
            Spacer(Modifier.width(12.dp))
            action()
        }
    }
}

/** A round mark: a filled disc when done, faded when undone, the count when merged. */
@Composable
private fun Mark(
    mark: Mark?,
    count: String?,
    undone: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val paint = LocalChatPaint.current
    // Only Mark.Done gets the body-coloured disc with an Eye-coloured glyph. Every other mark, and
    // the count mark, uses markDisc with glyphInk.
    val done = mark == Mark.Done
    val glyphInk = markInk(paint)
    // Recomputed only when the palette or ink changes; it colours the count text.
    val deep = remember(palette, glyphInk) { palette.producer(glyphInk) }

    val faded = modifier
        .size(MarkSize)
        .graphicsLayer { alpha = if (undone) UNDONE_MARK else 1f }
        .drawBehind {
            val disc = if (done) palette.color(ColorRole.Body) else markDisc(palette, paint, MARK_DISC)
            drawCircle(disc)
            // A null mark draws no glyph; that is the summary mark, which shows its count instead.
            val glyph = when (mark) {
                Mark.Add -> Glyph.Add
                Mark.Done -> Glyph.Done
                Mark.Move -> Glyph.Move
                Mark.Reopen -> Glyph.Reopen
                Mark.Delete -> Glyph.Delete
                null -> null
            }
            if (glyph != null) {
                drawGlyph(glyph, glyphSmall, palette.color(if (done) ColorRole.Eye else glyphInk))
            }
        }

    // The caller's modifier (the pop scale) comes before size and alpha, so the scale applies to
    // the whole mark.
    Box(faded, contentAlignment = Alignment.Center) {
        if (count != null) {
            BasicText(count, style = lineBox(FridayType.label), color = deep)
        }
    }
}

/** The overshooting pop-in of a mark, delayed from the card's arrival. */
private fun pop(modifier: Modifier, arrival: Arrival?, delayMs: Float): Modifier =
    if (arrival == null) {
        // Without an arrival the mark is shown at full size and does not animate.
        modifier
    } else {
        modifier.graphicsLayer {
            // Clamped progress: before the delay the mark holds at 0.6 scale, and after delay +
            // 500ms it holds at 1.
            val eased = ((arrival.elapsed - delayMs) / POP_MS).coerceIn(0f, 1f)
            // Maps progress into [0.6, 1] through PopEasing. The 1.7 control point lets the curve
            // pass 1, so the mark briefly grows larger than full size.
            val scale = POP_FROM + PopEasing.transform(eased) * (1f - POP_FROM)
            scaleX = scale
            scaleY = scale
        }
    }

/** The undo control, announced as one button with its own description. */
@Composable
private fun UndoAction(description: String, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    // One source is shared by clickable and collectIsPressedAsState, so a press also draws the
    // background fill.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Box(
        Modifier
            .widthIn(min = 64.dp)
            .heightIn(min = 48.dp)
            .drawBehind {
                if (pressed) {
                    // The fill's 24dp radius matches the indication's RoundedCornerShape(24.dp).
                    val radius = 24.dp.toPx()
                    drawRoundRect(
                        palette.color(ColorRole.SheetFaint),
                        cornerRadius = CornerRadius(radius, radius),
                    )
                }
            }
            .clickable(
                interactionSource = interaction,
                indication = FridayIndication(shape = RoundedCornerShape(24.dp), ink = ColorRole.SheetInk),
                role = Role.Button,
                onClickLabel = null,
                onClick = onClick,
            )
            .clearAndSetSemantics {
                // Cleared semantics mean a screen reader reads the description, which names the
                // rows, instead of the visible word. Role and click action are declared again
                // here, and the click handler returns true to report the action as handled.
                contentDescription = description
                role = Role.Button
                onClick(label = null) { onClick(); true }
            }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        SheetText(stringResource(R.string.talk_undo), FridayType.label, ColorRole.SheetInk)
    }
}

/**
 * A card's note: a server line, or a fixed string; the changed-since note
 * links to the tasks page.
 */
@Composable
private fun Note(note: CardNote, actions: TalkActions, modifier: Modifier = Modifier, offline: String? = null) {
    when (note) {
        is CardNote.Server -> Muted(note.text, modifier)
        // An offline text passed in by the caller replaces the default undo-offline string.
        CardNote.Offline -> Muted(offline ?: stringResource(R.string.talk_undo_offline), modifier)
        CardNote.Failed -> Muted(stringResource(R.string.talk_tap_failed), modifier)
        CardNote.ChangedSince -> {
            val palette = FridayTheme.palette
            val before = stringResource(R.string.talk_refused_before)
            val link = stringResource(R.string.talk_tasks_page)
            // The muted producer is built again only when the palette changes. The link ink is
            // read directly from palette.target.
            val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
            val ink = Color(palette.target.get(ColorRole.SheetInk).argb)
            // The text is rebuilt when the strings, the ink or actions change. Tapping the link
            // sends OpenTasks.
            val text = remember(before, link, ink, actions) {
                buildAnnotatedString {
                    // A space separates the sentence from the link, and a full stop follows the
                    // link.
                    append("$before ")
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = "tasks",
                            styles = TextLinkStyles(SpanStyle(ink, textDecoration = TextDecoration.Underline)),
                        ) { actions.onClient(ClientAction.OpenTasks) },
                    ) { append(link) }
                    append(".")
                }
            }
            BasicText(
                text = text,
                modifier = modifier,
                style = lineBox(FridayType.bodySmall),
                color = muted,
            )
        }
    }
}

/** Asks first: caption, the whole question, the detail, then confirm and keep. */
@Composable
private fun Confirm(card: CardUi.Confirm, actions: TalkActions) {
    Column {
        SheetText(stringResource(R.string.talk_needs_ok), FridayType.caption, ColorRole.SheetMuted)
        // A non-empty server label is used as is. Otherwise the label comes from the archive flag.
        // The same verb appears in the question and on the confirm button.
        val verb = card.confirmLabel.ifEmpty {
            stringResource(if (card.archive) R.string.talk_archive else R.string.talk_delete)
        }
        SheetText(
            stringResource(R.string.talk_confirm_question, verb, card.title),
            FridayType.bodyStrong,
            ColorRole.SheetInk,
            modifier = Modifier.padding(top = 2.dp, bottom = 4.dp),
            maxLines = 3,
        )
        SheetText(
            card.detail,
            FridayType.bodySmall,
            ColorRole.SheetMuted,
            maxLines = 3,
        )
        // Only an open card shows the buttons. A closed card shows "kept" if it was kept, and
        // otherwise its note.
        if (card.open) {
            Row(
                Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val confirm = { actions.onCard(CardTap(card.id, CommandId.Confirm)) }
                SheetButton(verb, confirm)
                val keep = card.keepLabel.ifEmpty { stringResource(R.string.talk_keep) }
                val cancel = { actions.onCard(CardTap(card.id, CommandId.Keep)) }
                SheetTextButton(keep, cancel)
            }
            // Under the buttons only Failed and Offline notes are shown. Offline uses wording for
            // archive or delete instead of Note's general offline string.
            if (card.note == CardNote.Failed) {
                Muted(stringResource(R.string.talk_tap_failed), modifier = Modifier.padding(top = 4.dp))
            }
            if (card.note == CardNote.Offline) {
                val word = stringResource(
                    if (card.archive) R.string.talk_archive_offline else R.string.talk_delete_offline,
                )
                Muted(word, modifier = Modifier.padding(top = 4.dp))
            }
        } else if (card.kept) {
            Muted(stringResource(R.string.talk_kept), modifier = Modifier.padding(top = 12.dp))
        } else {
            card.note?.let { Note(it, actions, modifier = Modifier.padding(top = 12.dp)) }
        }
    }
}

/** The helpline: caption, name and number, the line, and a call button. */
@Composable
private fun Helpline(card: CardUi.Helpline, actions: TalkActions) {
    Column {
        // The helpline's hours are placed into the caption string.
        SheetText(
            stringResource(R.string.talk_helpline_caption, card.hours),
            FridayType.caption,
            ColorRole.SheetMuted,
        )
        SheetText(
            stringResource(R.string.talk_helpline_name, card.name, card.number),
            FridayType.title,
            ColorRole.SheetInk,
            modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
            maxLines = 2,
        )
        SheetText(card.line, FridayType.bodySmall, ColorRole.SheetMuted, maxLines = 2)
        // When call is null the button is still drawn, but a tap sends nothing.
        val call = card.call
        val place = card.callLabel
        SheetButton(
            place,
            { call?.let { actions.onClient(it) } },
            Modifier.padding(top = 12.dp).fillMaxWidth(),
            true,
            Glyph.Phone,
        )
    }
}
