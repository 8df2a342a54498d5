package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.feature.talk.ChatWide.chatColumn
import app.friday.feature.talk.ChatWide.chatRow
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/** Test tag of the thread's scroll surface. */
internal const val THREAD_TAG = "talk-thread"

/** How far above the end (px) the reader may be before the jump button shows. */
private val JumpAfter = 160.dp

/** Format of the day divider above the thread. */
private val DividerFormat = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH)

/** Heights of the fades at the thread's top and bottom edges. */
private val TopFade = 16.dp
private val BottomFade = 24.dp

/** Space between turns, and between the rows of one run. */
private val TurnGap = 24.dp
private val RunGap = 8.dp

/** Alpha of the rule either side of a day divider. */
private const val RULE_ALPHA = 0.12f

/** Scroll distance past the last item, enough to reach past any bottom padding. */
private const val END_OFFSET = 100_000

/** Part of the viewport height left above the plan row when jumping to it. */
private const val FOLLOW_PART = 4

/** Band above the viewport end where a memory card hides the jump button, and the size of its glyph. */
private val JumpZone = 72.dp
private val JumpGlyph = 20.dp

// ── the thread ───────────────────────────────────────────────────────────────

/**
 * The conversation list: user turns, replies and the thinking row,
 * with a day divider on top, and the plan strip and a jump-to-end
 * button as overlays.
 */
@Composable
fun BoxScope.Thread(ui: TalkUi, arrival: Arrival, reduced: Boolean, actions: TalkActions, wide: Boolean = false) {
    /* Opens at the last item. */
    val open = (ui.rows.size + (if (ui.divider != null) 1 else 0) + (if (ui.thinking != null) 1 else 0) - 1).coerceAtLeast(0)
    // The index is only read on first composition; with a divider, three rows and the thinking row
    // it is 4, and it drops to 0 when everything is empty.
    val list = rememberLazyListState(open, 0)
    val density = LocalDensity.current
    val overshoot = with(density) { JumpAfter.toPx() }

    /* Whether the reader is far enough from the end to show the jump button. */
    val far by remember(list) { derivedStateOf { list.distanceToEnd() > overshoot } }
    // Starts true because the list opens at its last item.
    var follow by remember { mutableStateOf(true) }

    /* When a scroll settles, the thread follows the end again only if it settled near it. */
    LaunchedEffect(list) {
        snapshotFlow { list.isScrollInProgress }.distinctUntilChanged().collect {
            // Following is decided only when a scroll settles, so a fling that passes the end does
            // not count.
            if (!it) follow = list.distanceToEnd() <= overshoot
        }
    }

    // This is -1 when there are no items, which every use below checks before scrolling.
    val lastIndex = ui.rows.size + (if (ui.divider != null) 1 else 0) + (if (ui.thinking != null) 1 else 0) - 1

    /*
     * Scroll to the end when the last row changes: while following,
     * after an own message, or while thinking.
     */
    val lastKey = ui.lastKey
    LaunchedEffect(lastKey, lastIndex) {
        if (lastIndex < 0) return@LaunchedEffect
        val minted = ui.rows.lastOrNull() is TalkRow.Mine && ui.thinking == null
        // Scrolls when already following, when the newest row is the reader's own message, or
        // while thinking; otherwise a reader who scrolled up stays put.
        if (!follow && !minted && ui.thinking == null) return@LaunchedEffect
        list.toEnd(lastIndex)
        follow = true
    }

    /* Keeps the end in view when the viewport height changes while following. */
    val last = rememberUpdatedState(lastIndex)
    LaunchedEffect(list) {
        snapshotFlow { list.layoutInfo.viewportSize.height }
            .distinctUntilChanged()
            .collect {
                if (follow && last.value >= 0) list.toEnd(last.value)
            }
    }

    /*
     * Scrolls to the row the UI asks for; a row at or past the last
     * item means the end, and the thread follows it again.
     */
    val scrolled by rememberUpdatedState(actions.onScrolled)
    // Keyed on the row count too, so a request for a row that has not arrived yet is retried once
    // rows change.
    LaunchedEffect(ui.scrollTo, ui.rows.size) {
        val key = ui.scrollTo ?: return@LaunchedEffect
        val row = ui.rows.indexOfFirst { it.key == key }
        // An unknown key is neither scrolled to nor acknowledged.
        if (row < 0) return@LaunchedEffect
        // Shifts by one when the divider occupies item 0.
        val at = row + if (ui.divider != null) 1 else 0
        if (at >= lastIndex) {
            list.toEnd(lastIndex)
            follow = true
        } else {
            list.scrollToItem(at)
            // Stops following so new rows do not pull the reader away from the requested row.
            follow = false
        }
        // Called only after a successful scroll, so the request is acknowledged once.
        scrolled()
    }

    /*
     * Replies with memory cards; the jump button hides while one of
     * them reaches into the band it sits in.
     */
    val cardKeys = remember(ui.rows) {
        ui.rows.filter { row -> row is TalkRow.Reply && row.cards.any { card -> card is MemoryCardUi } }
            .map { row -> row.key }.toSet()
    }
    val jumpGuard = with(density) { JumpZone.toPx() }
    val cardUnderChip by remember(list, cardKeys) {
        derivedStateOf {
            val info = list.layoutInfo
            val viewportEnd = info.viewportEndOffset
            info.visibleItemsInfo.any {
                // True when a card overlaps the band from jumpGuard above the viewport end to the
                // end itself.
                it.key in cardKeys && it.offset + it.size > viewportEnd - jumpGuard && it.offset < viewportEnd
            }
        }
    }

    /*
     * Whether the plan row has scrolled above the viewport: either
     * visible with its bottom above the top edge, or not visible and
     * before the first visible item.
     */
    val planFlat = ui.divider?.let { 1 } ?: 0
    // Null when there is no strip or its row is not in the list; shifted by one for the divider.
    val planIndex = ui.strip?.let { s -> ui.rows.indexOfFirst { it.key == s.rowKey }.takeIf { i -> i >= 0 }?.plus(planFlat) }
    val planHidden by remember(list, planIndex) {
        derivedStateOf {
            planIndex ?: return@derivedStateOf false
            val visible = list.layoutInfo.visibleItemsInfo
            val item = visible.firstOrNull { it.index == planIndex }
            when {
                // Before the first layout nothing is visible, so the strip stays hidden.
                visible.isEmpty() -> false
                item != null -> item.offset + item.size <= 0
                else -> planIndex < visible.first().index
            }
        }
    }
    val scope = rememberCoroutineScope()
    val bringPlanBack: () -> Unit = {
        planIndex?.let { index ->
            scope.launch {
                // A negative offset leaves a quarter of the viewport above the row; an 800px
                // viewport puts it 200px below the top.
                val lead = list.layoutInfo.viewportSize.height / FOLLOW_PART
                if (reduced) list.scrollToItem(index, -lead) else list.animateScrollToItem(index, -lead)
            }
        }
    }

    // Lets rows deeper in the thread jump back to the plan row.
    CompositionLocalProvider(LocalPlanJump provides bringPlanBack) {
    LazyColumn(
        Modifier.fillMaxSize().testTag(THREAD_TAG).fade(),
        state = list,
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Bottom,
    ) {
        ui.divider?.let { day ->
            item("divider") {
                Box(Modifier.chatRow(wide)) { Divider(DividerFormat.format(day)) }
            }
        }
        ui.rows.forEachIndexed { index, row ->
            val spacing = when {
                // Only the very first item has no top gap; follow-up rows of one's own run sit
                // closer, and replies always get the full turn gap.
                index == 0 && ui.divider == null -> 0.dp
                row is TalkRow.Mine && !row.firstInRun -> RunGap
                else -> TurnGap
            }
            // contentType lets the list reuse compositions across rows of the same kind.
            item(row.key, contentType = row::class) {
                Box(Modifier.chatRow(wide).padding(top = spacing)) {
                    when (row) {
                        is TalkRow.Mine -> UserBubble(row, onRetry = actions.onRetry)
                        is TalkRow.Reply -> ReplyItem(row, arrival.of(row.key), live = row.key == ui.fresh, actions = actions)
                    }
                }
            }
        }
        ui.thinking?.let { since ->
            item("thinking") {
                // The thinking row gets no gap when it is the only row.
                val gap = if (ui.rows.isEmpty() && ui.divider == null) 0.dp else TurnGap
                Box(Modifier.chatRow(wide).padding(top = gap)) { Thinking(since, reduced) }
            }
        }
    }
    }

    /* The plan strip, while the plan row is out of sight above. */
    val strip = ui.strip
    if (strip != null && planHidden) {
        PlanStrip(strip, bringPlanBack, Modifier.align(Alignment.TopCenter).chatColumn(wide).padding(top = 4.dp))
    }
    val jumpScope = rememberCoroutineScope()
    if (far && lastIndex >= 0 && !cardUnderChip) {
        /* The jump-to-end button, at the bottom end of the chat column. */
        Box(Modifier.matchParentSize().chatColumn(wide)) {
            JumpButton(
                onClick = {
                    jumpScope.launch {
                        if (reduced) {
                            list.toEnd(lastIndex)
                        } else {
                            list.animateScrollToItem(lastIndex)
                            // The animated scroll stops at the item's top, so a second jump covers
                            // the rest of the item and the bottom padding.
                            list.scrollBy(END_OFFSET.toFloat())
                        }
                    }
                },
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 12.dp),
            )
        }
    }
}

// ── pieces ───────────────────────────────────────────────────────────────────

/** A calendar break: a hairline either side of the day. */
@Composable
private fun Divider(label: String) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    // One modifier serves both hairlines; equal weights keep the label centred.
    val rule = Modifier.height(1.dp).drawBehind { drawRect(palette.color(ColorRole.Ink, RULE_ALPHA)) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(rule.weight(1f))
        BasicText(
            label,
            Modifier.padding(horizontal = 12.dp),
            style = lineBox(FridayType.caption),
            color = muted,
        )
        Box(rule.weight(1f))
    }
}

/** The jump-to-end button: a surface with a down glyph. */
@Composable
private fun JumpButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current
    val describe = stringResource(R.string.talk_jump)
    Box(
        modifier
            .size(FridayDimens.touchTargetMin)
            .surface(palette, 24.dp, quiet = { look.quiet }, shadows = JumpShadow, paint = paint)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = describe }
            .drawBehind { drawGlyph(Glyph.Down, JumpGlyph, palette.color(ColorRole.SheetInk)) },
    )
}

// ── geometry ─────────────────────────────────────────────────────────────────

/** Fades the content out at the top and bottom edges through one offscreen layer. */
private fun Modifier.fade(): Modifier = graphicsLayer {
    // An offscreen layer is needed so the DstIn gradient masks only this list's pixels; without it
    // the blend would also cut into whatever is drawn behind the thread.
    compositingStrategy = CompositingStrategy.Offscreen
}.drawWithContent {
    drawContent()
    val h = size.height
    // A zero height would divide by zero in the stop fractions below.
    if (h <= 0f) return@drawWithContent
    val top = (TopFade.toPx() / h).coerceIn(0f, 0.5f)
    // Both fractions are clamped at the midpoint so the stops stay in order; with h = 800px at
    // density 1, top = 0.02 and bottom = 0.97, and with h = 30px both become 0.5.
    val bottom = (1f - BottomFade.toPx() / h).coerceIn(0.5f, 1f)
    drawRect(
        Brush.verticalGradient(0f to Color.Transparent, top to Color.Black, bottom to Color.Black, 1f to Color.Transparent),
        blendMode = BlendMode.DstIn,
    )
}

/** Scrolls to the last item, then past it so the bottom padding is in view too. */
internal suspend fun LazyListState.toEnd(lastIndex: Int) {
    scrollToItem(lastIndex)
    // The oversized scroll is clamped by the list at the content end, so it lands exactly past the
    // bottom padding.
    scrollBy(END_OFFSET.toFloat())
}

/**
 * Pixels between the viewport end and the end of the content; the
 * maximum while the last item is not visible.
 */
internal fun LazyListState.distanceToEnd(): Float = with(layoutInfo) {
    // An empty list counts as already at the end.
    val last = visibleItemsInfo.lastOrNull() ?: return 0f
    // While the last item is off screen the distance is unknown, so it reads as infinitely far;
    // this shows the jump button and stops following once a scroll settles.
    if (last.index < totalItemsCount - 1) return Float.MAX_VALUE
    (last.offset + last.size + afterContentPadding - viewportEndOffset).toFloat().coerceAtLeast(0f)
}
