package app.friday.feature.talk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.components.ChoiceChipColors
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.WorkRing
import app.friday.domain.talk.CheckinReasonChip
import app.friday.feature.tasks.Stepper

/**
 * Draws one check-in row: a ring, a title with a caption, an optional stepper and optional reason
 * chips. Each tap is reported through actions with the card's id, version and the task.
 */
@Composable
private fun CheckinRowView(
    card: MemoryCardUi.Checkin,
    row: CheckinRowUi,
    actions: TalkActions,
) {
    val palette = FridayTheme.palette
    val reduced = LocalTalkLook.current.reduced
    // Keyed on card and task, so a recycled row for another task gets a fresh flash. It starts at
    // full strength only for a flash row when motion is not reduced.
    val flash = remember(card.id, row.taskId) { Animatable(if (row.flash && !reduced) 1f else 0f) }
    // Keyed on the Animatable, so this runs once per card and task pair. The Flashed tap is sent
    // before the fade starts, so it is sent even if the row leaves composition mid-fade. With
    // reduced motion the value starts at 0, so neither the tap nor the fade happens.
    LaunchedEffect(flash) {
        if (flash.value > 0f) {
            actions.onCheckin(CheckinTap.Flashed(card.id))
            flash.animateTo(0f, tween(900, easing = LinearEasing))
        }
    }
    // This title also feeds the ring, stepper and chip-rail descriptions, so deleted rows read out
    // the deleted label.
    val title = if (row.deleted) stringResource(R.string.talk_checkin_deleted) else row.title
    val paint = LocalChatPaint.current
    val ringCycle = paint?.rings

    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .drawBehind {
                if (flash.value > 0f) {
                    // This bleeds 6dp past each side of the row. The width grows by 12dp and the
                    // start shifts by −6dp. Alpha fades from 0.16 toward 0 as the flash runs.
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
            Box(modifier = Modifier.size(RingBox), contentAlignment = Alignment.Center) {
                ScenePalette(ringCycle) {
                    // Deleted rows draw no ring, but the fixed 48dp box still keeps their title in
                    // line with the others.
                    if (!row.deleted && row.answerable) {
                        WorkRing(
                            segments = row.of,
                            progress = if (row.complete) row.of else row.value,
                            onClick = {
                                actions.onCheckin(
                                    CheckinTap.Toggle(card.id, card.version, row.taskId),
                                )
                            },
                            contentDescription = when {
                                row.complete ->
                                    stringResource(R.string.talk_checkin_reopen, title)
                                else -> stringResource(R.string.talk_checkin_mark, title)
                            },
                            preview = !row.counted && row.of <= 1,
                            countLabel = if (row.counted) {
                                // The plural form is chosen by the total (row.of), not by the done
                                // count. Both are passed as format arguments, for example 2 and 3.
                                pluralStringResource(
                                    R.plurals.talk_checkin_done_count,
                                    row.of,
                                    row.value,
                                    row.of,
                                )
                            } else {
                                null
                            },
                            enabled = true,
                        )
                    } else if (!row.deleted) {
                        val said =
                            stringResource(R.string.talk_checkin_done_elsewhere, title)
                        WorkRing(
                            segments = row.of,
                            progress = row.of,
                            onClick = {},
                            contentDescription = said,
                            preview = !row.counted && row.of <= 1,
                            modifier =
                            Modifier.alpha(0.45f).clearAndSetSemantics {
                                contentDescription = said
                            },
                            enabled = false,
                        )
                    }
                }
            }
            Spacer(Modifier.width(RowGap))
            Column(
                modifier = Modifier.weight(1f).padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SheetText(
                    text = title,
                    style = FridayType.label,
                    color = if (row.deleted) ColorRole.SheetMuted else ColorRole.SheetInk,
                    maxLines = 2,
                )
                val sub =
                    listOfNotNull(
                        row.time?.let { stringResource(R.string.talk_checkin_block, it) },
                        stringResource(R.string.talk_checkin_count, row.value, row.of)
                            .takeIf { row.counted },
                        stringResource(R.string.talk_checkin_read_only)
                            .takeIf { !row.answerable && !row.deleted },
                    ).joinToString("\n")
                // When no part applies, the joined string is empty and no caption is drawn.
                if (sub.isNotEmpty()) {
                    SheetText(
                        text = sub,
                        style = FridayType.caption,
                        color = ColorRole.SheetMuted,
                        maxLines = 2,
                    )
                }
            }
            if (row.counted && row.answerable) {
                Spacer(Modifier.width(RowGap))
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
        // Reasons are offered only while the row can still be answered and is not complete.
        if (row.answerable && !row.complete && card.reasons.isNotEmpty()) {
            val group = stringResource(R.string.talk_checkin_reasons, title)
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
                for (chip: CheckinReasonChip in card.reasons) {
                    val chosen = row.reason == chip.reason
                    val seen = remember { androidx.compose.foundation.relocation.BringIntoViewRequester() }
                    val tapped = remember { androidx.compose.runtime.mutableStateOf(false) }
                    // Scroll the chip into view only once it became chosen after a tap on it.
                    LaunchedEffect(chosen, tapped.value) {
                        if (chosen && tapped.value) seen.bringIntoView()
                    }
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

/** Layout size handed to each reason chip. */
private val ChipLayout = 12.dp

/** End padding inside the scrolling reason chip rail. */
private val ReasonEnd = 4.dp
