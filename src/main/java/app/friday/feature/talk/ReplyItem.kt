/*
 * Draws one reply in the talk thread: a face beside lines that ink in word by word, then optional
 * link actions, cards and chips. A single Arrival drives the entrance, since its elapsed
 * milliseconds feed the face hop, each InkLine and the rise of actions and cards. Actions and
 * cards are held back until afterWords, so they appear once the text has drawn. With no arrival,
 * both modifiers return the receiver unchanged and the ink clock reads Float.MAX_VALUE, so a reply
 * that is not arriving renders fully settled.
 */
package app.friday.feature.talk

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.character.ChatFace
import app.friday.core.character.rememberChatFaceState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.currentWindow

/**
 * Pause added after the last word. For lines of 3 and 5 words, afterWords gives 8 * 45 + 120 =
 * 480ms.
 */
private const val AFTER_WORDS_MS = 120f
/**
 * Starting scale of the hop. The scale is 0.8 + 0.2 * eased progress, so it reaches 1 as the
 * easing reaches 1.
 */
private const val HOP_FROM = 0.8f
private const val HOP_MS = 600f
/**
 * Set on each reply card's modifier so tests can find cards by tag.
 */
const val REPLY_CARD_TAG = "reply-card"
private const val RISE_MS = 350f

private val FaceGap = 12.dp
private val LineGap = 8.dp
private val CardTop = 12.dp
private val Rise = 6.dp

/**
 * The second control point's y of 1.6 makes this curve overshoot past 1 before it settles, so the
 * face briefly rises above its rest position and scales past full size.
 */
private val HopEasing = CubicBezierEasing(0.34f, 1.6f, 0.5f, 1f)
val RiseEasing = CubicBezierEasing(0.2f, 0.8f, 0.3f, 1f)

/** Scale origin at the bottom centre, so the face lands on its feet. */
val Feet = TransformOrigin(0.5f, 1f)

/** Time in ms until every word of [row] has drawn in: 45ms a word plus a short pause. */
fun afterWords(row: TalkRow.Reply): Float =
    row.lines.sumOf { wordCount(it) } * 45f + AFTER_WORDS_MS

/** A reply: the face on the left, the spoken lines beside it, then any link actions,
 *  cards and chips. The text column is announced as one block; when [live] it is a
 *  polite live region. */
@Composable
internal fun ReplyItem(
    row: TalkRow.Reply,
    arrival: Arrival?,
    live: Boolean,
    actions: TalkActions,
) {
    val look = LocalTalkLook.current
    // One description for the whole reply, formatted from row.spoken, replaces the separate inked
    // lines for screen readers.
    val spoken = stringResource(R.string.talk_a11y_friday, row.spoken)
    // Without a live arrival everything renders settled.
    val elapsed = remember(arrival) { { arrival?.elapsed ?: Float.MAX_VALUE } }
    // Link actions and cards rise once the words have finished drawing.
    val riseAt = remember(row) { afterWords(row) }

    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth()) {
            val chat = rememberChatFaceState(look.config, look.spec, look.room, row.pose, row.faceMood)
            // The face sits with its eyes at the middle of the first text line.
            val voiceMiddle = voiceFirstLineMiddle()
            // The top margin is the first line's middle minus the eye height. For example, a
            // middle of 14.dp with eyes at 10.dp gives a top margin of 4.dp.
            ChatFace(
                chat,
                look.room,
                row.pose,
                modifier =
                Modifier
                    .cssMargin(top = voiceMiddle - chat.eyesY)
                    // A fresh reply's face hops in.
                    .hop(arrival),
                lookDown = row.lookDown,
                faceMood = row.faceMood,
                skin = look.skin,
            )
            Spacer(Modifier.width(FaceGap))
            // Weight 1 gives the text column all the width left after the face and FaceGap.
            Column(Modifier.weight(1f)) {
                Column(
                    modifier =
                    Modifier
                        .semantics(mergeDescendants = true) {
                            contentDescription = spoken
                            // Only a row composed with live set becomes a polite live region;
                            // other rows are just described.
                            if (live) liveRegion = LiveRegionMode.Polite
                        },
                    verticalArrangement = Arrangement.spacedBy(LineGap),
                ) {
                    // Running count of words in earlier lines, passed to each InkLine. Lines of 3
                    // and 5 words receive 0 and then 3.
                    var words = 0
                    row.lines.forEachIndexed { index, line ->
                        InkLine(
                            row,
                            index,
                            words,
                            elapsed,
                            Modifier.fillMaxWidth(),
                        )
                        // Added after the call, so the current line receives only the words before
                        // it.
                        words += wordCount(line)
                    }
                }
                row.go?.let { go ->
                    LinkAction(
                        go.label,
                        Glyph.Chevron,
                        trailing = true,
                        onClick = { actions.onClient(go.action) },
                        modifier = Modifier.rise(arrival, riseAt),
                    )
                }
                // Unlike the go action, try again has no rise modifier, so it shows without the
                // delayed entrance.
                row.tryAgain?.let { retry ->
                    LinkAction(
                        stringResource(R.string.talk_try_again),
                        Glyph.Reopen,
                        trailing = false,
                        onClick = { actions.onTryAgain(retry) },
                    )
                }
            }
        }
        // Each card gets top padding, a width from the window kind, the test tag and the same rise
        // delay as the link actions.
        row.cards.forEach { card ->
            val cardModifier =
                with(ChatWide) {
                    Modifier
                        .padding(top = CardTop)
                        .chatWidget(currentWindow.kind.wide)
                }
                    .testTag(REPLY_CARD_TAG)
                    .rise(arrival, riseAt)
            // Plan cards also get the look's reduced flag, and the fallback Card receives arrival
            // and riseAt to run its own timing.
            when (card) {
                is PlanCardUi -> {
                    val l = LocalTalkLook.current
                    PlanCardItem(card, actions, l.reduced, cardModifier)
                }
                is MemoryCardUi -> MemoryCardItem(card, actions, cardModifier)
                else -> Card(card, actions, arrival, riseAt, cardModifier)
            }
        }
        // Chips are composed only when there is at least one.
        if (row.chips.isNotEmpty()) {
            InlineChips(row.chips, onChip = actions::chip)
        }
    }
}

/** An in-thread action: a label with a glyph before or after it. */
@Composable
internal fun LinkAction(
    label: String,
    glyph: Glyph,
    trailing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // The label colour is resolved once per palette; the glyph asks the palette for the Deep
    // colour each time it draws.
    val deep = remember(palette) { palette.producer(ColorRole.Deep) }
    // The same glyph box is placed before or after the label, depending on trailing.
    val chevron: @Composable () -> Unit = {
        Box(
            Modifier
                .size(glyphSmall)
                .drawBehind { drawGlyph(glyph, glyphSmall, palette.color(ColorRole.Deep)) },
        )
    }
    // The click target is the whole row, glyph included, with a height of at least 48dp.
    Row(
        modifier
            .cssMargin(-4.dp, (-14).dp)
            // A 48dp minimum touch target.
            .heightIn(min = 48.dp)
            .clickable(role = Role.Button, onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!trailing) chevron()
        BasicText(
            label,
            style = lineBox(FridayType.label),
            color = deep,
        )
        if (trailing) chevron()
    }
}

/** Lands the face: it rises, scales up from its feet and fades in. */
private fun Modifier.hop(arrival: Arrival?): Modifier =
    if (arrival == null) {
        this
    } else {
        graphicsLayer {
            // Progress over 600ms, clamped. At 300ms, t is 0.5; at 0ms, the face sits 6dp low at
            // 0.8 scale and fully transparent.
            val t = (arrival.elapsed / HOP_MS).coerceIn(0f, 1f)
            val e = HopEasing.transform(t)
            translationY = Rise.toPx() * (1f - e)
            val s = HOP_FROM + (1f - HOP_FROM) * e
            scaleX = s
            scaleY = s
            // Clamped because the overshooting easing can exceed 1, which is out of range for
            // alpha.
            alpha = e.coerceIn(0f, 1f)
            transformOrigin = Feet
        }
    }

/** Rises by [by] and fades in over [durationMs], starting [delayMs] after arrival. */
fun Modifier.rise(
    arrival: Arrival?,
    delayMs: Float,
    durationMs: Float = RISE_MS,
    by: Dp = Rise,
): Modifier =
    if (arrival == null) {
        this
    } else {
        graphicsLayer {
            // Before delayMs, t clamps to 0, keeping the element hidden and offset by [by]. With a
            // 480ms delay and 350ms duration, elapsed 655ms gives t = 0.5.
            val t = ((arrival.elapsed - delayMs) / durationMs).coerceIn(0f, 1f)
            // Both control points' y values lie within 0 to 1, so e stays in range and alpha needs
            // no clamp.
            val e = RiseEasing.transform(t)
            translationY = by.toPx() * (1f - e)
            alpha = e
        }
    }
