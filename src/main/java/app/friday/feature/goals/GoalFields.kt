/*
 * Lays out the fields of a goal-editing sheet and builds a live card from the draft being edited.
 * TargetRow splits the available width between two fields. targetDigits filters the target field's
 * input. EachStepper uses PageStep to step the per-day count. preview sends Open drafts to
 * openPreview and builds every other kind itself. Both previews use PreviewId, fall back to the
 * placeholder when the trimmed title is empty, and show zero progress.
 */
package app.friday.feature.goals

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.DayRingState
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.rules.TodayCount
import app.friday.feature.tasks.lineBox
import app.friday.feature.tasks.sheetSide
import java.time.LocalDate
import java.time.temporal.ChronoUnit

// Test tags of the name and target fields.
const val NAME_TAG = "goals-name"
const val TARGET_TAG = "goals-target"

private val FieldPadding = 40.dp
private val FieldGap = 10.dp
private val StepNumber = 40.dp
private val StepperGap = 12.dp
private val PreviewId = GoalId("preview")
private const val FIRST_FIELD = 0.7f
private const val PILL_ALPHA = 0.10f
private const val STEP_OFF_ALPHA = 0.4f
/**
 * targetDigits keeps this many digits, so "12,345,678" becomes "123456".
 */
private const val TARGET_DIGITS = 6

/**
 * Two fields side by side: the first gets a fixed share of the free width, the second the rest.
 */
@Composable
internal fun TargetRow(first: @Composable () -> Unit, second: @Composable () -> Unit) {
    // BoxWithConstraints supplies maxWidth, which the split below needs.
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth().padding(horizontal = sheetSide),
    ) {
        // Each field is given FieldPadding, so it is taken off twice before splitting. With
        // maxWidth 340dp: free = 340 − 10 − 80 = 250dp, and firstWidth = 40 + 250 × 0.7/1.7 ≈
        // 142.9dp.
        val free = maxWidth - FieldGap - FieldPadding * 2
        // The free width is split FIRST_FIELD : 1 between the two fields.
        val firstWidth = FieldPadding + free * (FIRST_FIELD / (1f + FIRST_FIELD))
        Row(horizontalArrangement = Arrangement.spacedBy(FieldGap)) {
            Box(Modifier.width(firstWidth), Alignment.TopStart) { first() }
            // The weight takes what the fixed first box and the gap leave. In the 340dp example
            // that is ≈ 187.1dp, or 147.1dp of free width after its padding, which is 0.7 : 1
            // against the first field's 102.9dp.
            Box(Modifier.weight(1f), Alignment.TopStart) { second() }
        }
    }
}

/**
 * The digits a target field keeps: everything else is dropped, and at most [TARGET_DIGITS] remain.
 */
internal fun targetDigits(text: String): String =
    text.filter(Char::isDigit).take(TARGET_DIGITS)

/**
 * A −/+ stepper for the per-day count, with the unit beside it when there is one.
 */
@Composable
internal fun EachStepper(value: Int, unit: String, onStep: (Int) -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // Both producers are keyed on the palette, so they are rebuilt only when the theme palette
    // changes.
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val label = stringResource(R.string.goals_lab_each_day)
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(StepperGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .height(FridayDimens.touchTargetMin)
                .drawBehind { drawRoundRect(palette.color(ColorRole.Ink, PILL_ALPHA), cornerRadius = CornerRadius(size.height / 2f)) }
                .semantics { contentDescription = label },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            val less = stringResource(R.string.goals_a11y_less)
            // Minus is disabled at the lower bound of WorkLimits.COUNT. onStep gets the delta −1,
            // not the new value.
            PageStep("−", less, value > WorkLimits.COUNT.first) { onStep(-1) }
            BasicText(
                value.toString(),
                modifier = Modifier.widthIn(min = StepNumber),
                style = FridayType.body.copy(
                    textAlign = TextAlign.Center,
                    fontFeatureSettings = "tnum",
                ),
                color = ink,
            )
            val more = stringResource(R.string.goals_a11y_more)
            // Plus is disabled at the upper bound of WorkLimits.COUNT and sends +1.
            PageStep("+", more, value < WorkLimits.COUNT.last) { onStep(1) }
        }
        // An empty unit adds no text and no gap.
        if (unit.isNotEmpty()) {
            BasicText(unit, style = lineBox(FridayType.bodySmall), color = muted, maxLines = 1)
        }
    }
}

/**
 * A square step button of touch-target size that shows one glyph. When disabled it ignores taps
 * and is drawn at STEP_OFF_ALPHA.
 */
@Composable
private fun PageStep(glyph: String, description: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    Box(
        modifier = Modifier
            .size(FridayDimens.touchTargetMin)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description }
            .alpha(if (enabled) 1f else STEP_OFF_ALPHA),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(glyph, style = FridayType.title, color = ink)
    }
}

/** A sketch that moves with the draft, drawn with the real card's own ingredients. */
internal fun preview(draft: GoalDraft, each: Int, today: LocalDate, placeholder: String): GoalCardUi {
    // Open drafts use a card with no count, unit or picture, so they are built separately.
    if (draft.open) return openPreview(draft, today, placeholder)
    val anchored = draft.streak
    val deadlineValue = draft.deadline(today)
    // A missing or non-positive target falls back to 21 for a streak draft and to 0 otherwise. For
    // example, targetValue 0 with streak on gives 21.
    val count = draft.targetValue?.takeIf { it > 0 } ?: if (anchored) 21 else 0
    return GoalCardUi(
        PreviewId,
        draft.title.trim().ifEmpty { placeholder },
        draft.kind,
        count,
        draft.unit.trim().takeIf { it.isNotEmpty() && !anchored },
        0,
        deadlineValue,
        false,
        false,
        false,
        when {
            // A streak shows 14 empty stamps with today open and stamping off. Any other kind
            // draws the count picture with nothing done, and a pace of 0.0 appears only when there
            // is a deadline.
            anchored -> CardVisual.Stamps(List(14) { false }, todayOpen = true, canStamp = false)
            else -> GoalsUiMapper.countPicture(done = 0, target = count, pace = deadlineValue?.let { 0.0 })
        },
        CardStatus.Active(
            today = TodayCount(done = 0, of = each),
            rest = when {
                // The rest line is chosen in order. A streak shows the next stamp as 1, a zero
                // count shows nothing, and no deadline shows the whole count still to go.
                anchored -> StatusRest.StreakNext(1)
                count == 0 -> null
                deadlineValue == null -> StatusRest.ToGo(count)
                else -> StatusRest.OnPace // not projected in a preview
            },
        ),
        null,
        draft.colour,
    )
}

/**
 * The live sketch for an Open draft, with the last seven days as rings, today last.
 */
private fun openPreview(draft: GoalDraft, today: LocalDate, placeholder: String): GoalCardUi {
    // The deadline is computed from today. OpenCard below gets the day difference from today to
    // the deadline, which ChronoUnit makes negative for a past date.
    val deadlineValue = draft.deadline(today)
    return GoalCardUi(
        PreviewId,
        draft.title.trim().ifEmpty { placeholder },
        GoalKind.Open,
        0,
        null,
        0,
        deadlineValue,
        false,
        false,
        false,
        CardVisual.None,
        CardStatus.Active(today = null, rest = null),
        null,
        draft.colour,
        open = OpenCard(
            deadlineValue?.let { ChronoUnit.DAYS.between(today, it) },
            (6 downTo 0).map { back ->
                val day = today.minusDays(back.toLong())
                // back runs from 6 down to 0, so the oldest day comes first and today is last and
                // flagged. Every ring is NothingDue with a zero share.
                WeekRing(day, DayRingState.NothingDue, share = 0f, today = back == 0)
            },
            null,
            0,
            false,
        ),
    )
}
