/*
 * Lays out the parts of a task card between its title and its actions. NoteArea picks one of three
 * layouts from the card state: the shared-from line, the signed-out help, or an editable quick
 * note with link chips. Offers builds suggestion pills from the draft and the goal list, and
 * OfferChip draws each one. Note and title changes always reach the draft through actions.onDraft.
 * A picked offer updates the title field before the draft and creates its new goal only after all
 * of its edits.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.ignoreMouseSecondary
import app.friday.core.designsystem.components.ActionChip

/**
 * Passed as maxLines to the quick note field; the dp values below are the spacing for the note,
 * shared line and offer pills.
 */
private const val NOTE_LINES = 4
private val NoteTop = 4.dp
private val NoteBottom = 8.dp
private val SharedBottom = 10.dp
private val SharedGap = 8.dp
private val OffersTop = 4.dp
private val OffersBottom = 4.dp
private val OfferGap = 6.dp
private val OfferHeight = 32.dp
private val OfferPaddingX = 12.dp
private val OfferMark = 8.dp
private val OfferMarkGap = 6.dp
private val OfferPlus = 1.5.dp
/**
 * Passed negated as both offsets of the pill's focus indication.
 */
private val RingOut = 4.dp

/**
 * The lines between the title and the actions: the note shared from an app, the signed-out help,
 * or the quick note field with its link chips.
 */
@Composable
internal fun NoteArea(card: CardState, note: FieldText, actions: SheetActions) {
    // fromApp takes precedence over the signed-out check, so a shared note always shows its source
    // line even when signed out.
    Column {
        val link = card.fromApp
        if (link != null) {
            SharedLine(app = link, notes = card.draft.notes, openLink = actions.openLink)
        } else if (card.signedOut && !card.edit) {
            SheetHelp(stringResource(R.string.tasks_share_signed_out), top = NoteTop)
        } else {
            // Each change goes to the draft as DraftEdit.Notes; the field itself shows the note
            // value.
            QuickField(
                state = note,
                onText = { actions.onDraft(DraftEdit.Notes(it)) },
                placeholder = stringResource(R.string.tasks_quick_note_ph),
                style = noteStyle,
                modifier =
                    Modifier.padding(start = cardTextStart, top = NoteTop, end = sheetSide, bottom = NoteBottom),
                maxLines = NOTE_LINES,
                clip = { it.takeCodePoints(4000) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            )
            // Chips are built from the draft notes, so they follow what the draft holds rather
            // than the field's own value.
            LinkChips(notes = card.draft.notes, openLink = actions.openLink, Modifier.padding(bottom = NoteBottom))
        }
        // Covers exactly the signed-out cases the first branch did not, so the help appears at
        // most once. Signed out with an app shows the shared line and then this help at top 0.
        // Signed out without an app and not editing shows only the help above, with the NoteTop
        // gap.
        if (card.signedOut && (card.fromApp != null || card.edit)) {
            SheetHelp(stringResource(R.string.tasks_share_signed_out), top = 0.dp)
        }
    }
}

/**
 * The app a note was shared from, plus a chip per link found in the note, named for its host.
 * It wraps onto further lines as needed.
 */
@Composable
private fun SharedLine(app: String, notes: String, openLink: (String) -> Unit) {
    val palette = FridayTheme.palette
    // Keyed on palette so the producer is only rebuilt when the theme palette changes.
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    FlowRow(
        Modifier.fillMaxWidth().padding(
            start = cardTextStart,
            top = NoteTop,
            end = sheetSide,
            bottom = SharedBottom,
        ),
        horizontalArrangement = Arrangement.spacedBy(SharedGap),
        verticalArrangement = Arrangement.spacedBy(SharedGap),
    ) {
        // Centred so the label sits level with the taller chips in the same row.
        BasicText(
            stringResource(R.string.tasks_share_from, app),
            style = FridayType.bodySmall.lineBox(),
            color = muted,
            modifier = Modifier.align(Alignment.CenterVertically),
        )
        // Each chip shows the label after an arrow, but its content description names the host, so
        // screen readers hear where the link goes.
        NoteLinks.find(notes).forEach { link ->
            val description = stringResource(R.string.tasks_link_open, link.host)
            ActionChip(
                text = "\u2197 ${link.label}",
                onClick = { openLink(link.url) },
                modifier = Modifier.semantics { contentDescription = description },
            )
        }
    }
}

/**
 * The pills under the title; picking one applies its draft edits.
 */
@Composable
internal fun Offers(
    draft: TaskDraft,
    goals: GoalChoices,
    words: TasksWords,
    title: FieldText,
    actions: SheetActions,
    newGoal: Boolean,
) {
    val onNewGoal = actions.onNewGoal
    // Non-null only when new goals are allowed and a handler exists, so new-goal offers are only
    // asked for when they can be carried out.
    val makeGoal = if (newGoal && onNewGoal != null) onNewGoal else null
    // Keyed on the Boolean rather than the lambda, so a fresh lambda on recomposition does not
    // rebuild the offers.
    val offers = remember(makeGoal != null, draft, goals) {
        TitleOffers.of(draft, goals.all, newGoal = makeGoal != null)
    }
    // Returns before the FlowRow, so an empty list adds no padding to the card.
    if (offers.isEmpty()) return
    FlowRow(
        Modifier.fillMaxWidth()
            .padding(start = sheetSide, top = OffersTop, end = sheetSide, bottom = OffersBottom)
            .testTag("tasks-card-offers"),
        horizontalArrangement = Arrangement.spacedBy(OfferGap),
        verticalArrangement = Arrangement.spacedBy(OfferGap),
    ) {
        // Non-goal offers get a null dot, which OfferChip replaces with the ink colour.
        offers.forEach { offer ->
            OfferChip(
                label = words.offer(offer),
                // The goal's own colour.
                dot = (offer as? TitleOffer.Goal)?.let { goalAccent(it.colour ?: "", ColorRole.Sheet) },
                goal = offer is TitleOffer.Goal,
                onClick = {
                    TitleOffers.edits(offer, title.value.text).forEach { edit ->
                        if (edit is DraftEdit.Title) {
                            // Moves the cursor to the end of the new title. For example, "Buy
                            // milk" gives TextRange(8), so typing continues after the applied
                            // text.
                            title.edit(TextFieldValue(edit.text, TextRange(edit.text.length))) {}
                        }
                        // Every edit, including the title, goes to the draft in the order
                        // TitleOffers.edits returns.
                        actions.onDraft(edit)
                    }
                    // A new-goal offer also creates the goal it names.
                    if (offer is TitleOffer.NewGoal && makeGoal != null) makeGoal(offer.name)
                },
            )
        }
    }
}

/**
 * Draws one offer pill: a mark, then a single-line label, on a rounded faint background.
 */
@Composable
private fun OfferChip(label: String, dot: Color?, goal: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    // Padding comes last, so the background, click target and semantics all include the horizontal
    // padding.
    Row(
        modifier =
            Modifier.heightIn(min = OfferHeight)
                .drawBehind {
                    // A corner radius of half the height gives round ends; a 32dp pill gets a 16dp
                    // radius.
                    drawRoundRect(
                        palette.color(ColorRole.SheetFaint),
                        cornerRadius = CornerRadius(size.height / 2f),
                    )
                }
                .ignoreMouseSecondary()
                .clickable(
                    interactionSource = null,
                    indication = fridayIndication(FridayFocus.pill, -RingOut, -RingOut, ColorRole.SheetInk),
                    role = Role.Button,
                    onClick = onClick,
                )
                .semantics { contentDescription = label }
                .padding(horizontal = OfferPaddingX),
        horizontalArrangement = Arrangement.spacedBy(OfferMarkGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A goal shows as a dot, anything else as a plus.
        val tint = dot ?: palette.color(ColorRole.SheetInk)
        // On the 8dp square, a goal gets a filled circle and anything else gets a plus. The plus
        // is two lines crossing at the centre, 4dp from each edge.
        Canvas(Modifier.size(OfferMark)) {
            // Converts the 1.5dp plus stroke to pixels for this density.
            val stroke = OfferPlus.toPx()
            if (goal) drawCircle(color = tint)
            else {
                drawLine(tint, Offset(size.width / 2f, 0f), Offset(size.width / 2f, size.height), stroke, StrokeCap.Round)
                drawLine(tint, Offset(0f, size.height / 2f), Offset(size.width, size.height / 2f), stroke, StrokeCap.Round)
            }
        }
        // The label is cut to one line so every pill keeps its minimum height.
        BasicText(label, style = FridayType.bodySmall, color = ink, maxLines = 1)
    }
}
