package app.friday.feature.talk

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * Quick replies -- the horizontally scrolling suggestion row below the talk.
 */

/** Rise duration of each chip. */
private const val QUICK_RISE_MS = 300f

/** Stagger between consecutive chips. */
private const val QUICK_STEP_MS = 60f

/** Duration of the press scale animation. */
private const val PRESS_MS = 150

/** Alpha of the ring drawn around a plain secondary chip. */
private const val CHIP_RING = .08f

/**
 * Inside the 48dp touch box this leaves 6dp above and below the pill.
 */
private val PillHeight = 36.dp

/**
 * When the reply's chips begin to rise: a per-word reveal for every line of the reply plus a
 * fixed opening that is longer when the reply carries cards.
 */
fun quickDelay(reply: TalkRow.Reply): Float {
    var words = 0
    for (line in reply.lines) {
        words += wordCount(line)
    }
    // Two lines of 3 and 5 words with no cards give 8 * 45 + 160 = 520ms.
    return words * 45f + (if (reply.cards.isEmpty()) AFTER_LINES_MS else AFTER_CARDS_MS)
}

private const val AFTER_CARDS_MS = 420f

private const val AFTER_LINES_MS = 160f

/**
 * The chip row. Chips rise one after another once the last reply has been revealed, unless
 * motion is [reduced].
 */
@Composable
fun QuickReplies(ui: TalkUi, arrival: Arrival?, onChip: (ChipUi) -> Unit, reduced: Boolean) {
    val reply = ui.rows.lastOrNull() as? TalkRow.Reply
    // Keyed on the last reply, so the delay is recomputed only when that row changes. If the last
    // row is not a reply, chips rise with no delay.
    val delay = remember(reply) {
        reply?.let(::quickDelay) ?: 0f
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .edgeFade()
            .horizontalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ui.chips.forEachIndexed { i, chip ->
            val lift = if (reduced) Modifier else Modifier.rise(arrival, delay + i * QUICK_STEP_MS, QUICK_RISE_MS)
            QuickReply(chip.label, chip.primary, { onChip(chip) }, lift)
        }
    }
}

@Composable
fun QuickReply(text: String, first: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current

    // The chip shrinks slightly while pressed.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) PRESSED else 1f, animationSpec = tween(PRESS_MS), label = "quickPress",
    )

    // Ink of the label on the filled first chip; over a chat paint it takes the button ink.
    val onFirst = if (paint != null) ColorRole.BtnInk else ColorRole.Sheet

    // The producer is read at draw time. Remembering it keeps the lambda stable across
    // recompositions until the palette or ink role changes.
    val labelInk = remember(palette, first, onFirst) {
        ColorProducer { palette.color(if (first) onFirst else ColorRole.SheetInk) }
    }

    // The first chip is filled; the others are ringed, glassy over a chat paint.
    val qrShape = when {
        first -> Modifier.surface(palette, Dp.Infinity, { false }, emptyList(), ColorRole.SheetInk)
        paint != null -> Modifier.surface(
            palette, Dp.Infinity, { false },
            outline = { palette.color(ColorRole.SheetInk, paint.chipRing) },
            paint = paint,
            fillColor = { Color.Transparent },
        )
        else -> Modifier.surface(
            palette, Dp.Infinity, { look.quiet }, ChipShadow,
            outline = { palette.color(ColorRole.SheetInk, CHIP_RING) },
        )
    }

    // The outer box widens the touch target to 48dp around the visible pill.
    Box(
        modifier = modifier.cssMargin((-6).dp, (-6).dp).height(48.dp).graphicsLayer {
            // The scale is applied in the graphics layer, so the press changes drawing only.
            // Layout and neighbouring chips stay put.
            scaleX = pressScale
            scaleY = pressScale
        }.clickable(
            interactionSource = source, indication = talkFocus, role = Role.Button, onClick = onClick,
        ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.height(PillHeight).then(qrShape).padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A single line keeps the label inside the fixed pill height.
            BasicText(
                text = text, style = lineBox(FridayType.label),
                color = labelInk, maxLines = 1,
            )
        }
    }
}

private const val PRESSED = .95f

/** Fades the trailing 24dp of the row out so overflowing chips run under the edge. */
fun Modifier.edgeFade(): Modifier = this
    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        // The content is drawn first and the gradient masks it with DstIn. The offscreen layer
        // makes the mask cut only the row's own pixels, not whatever lies behind it.
        drawContent()
        val w = size.width
        // A zero-width row would divide by zero below, so drawing stops after the content.
        if (w <= 0f) return@drawWithContent
        // The fade begins 24dp before the right edge. A 240dp row gives 1 - 24/240 = 0.9. The
        // coercion clamps the stop to 0 for rows narrower than 24dp, so the whole row fades.
        val start = (1f - 24.dp.toPx() / w).coerceIn(0f, 1f)
        drawRect(
            brush = Brush.horizontalGradient(
                colorStops = arrayOf(0f to Color.Black, start to Color.Black, 1f to Color.Transparent),
            ),
            blendMode = BlendMode.DstIn,
        )
    }
