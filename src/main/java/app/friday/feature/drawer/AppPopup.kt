package app.friday.feature.drawer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.rememberFocusTrap
import app.friday.core.launcher.AppAction

// The app-item context popup: a small dark rounded card with a soft shadow, anchored above the
// long-pressed icon (or below it when it does not fit above) and centred on it. Its enclosing
// [PopupLayer] traps focus while open and dismisses on a tap outside the card.

// The label of a disabled action row.
private const val DISABLED_ALPHA = 0.5f

// The wash behind a pressed action row.
private const val GROUND_FOCUS_ALPHA = 0.12f

// The rule that separates the shortcut rows from the rest.
private const val GROUND_RULE_ALPHA = 0.2f

// The ground at 70% for the second header line, so the caption sits behind the primary label.
private const val SUB_ALPHA = 0.7f

// The card drop-shadow's black.
private const val SHADOW_ALPHA = 0.25f

// The primary popup header line: `bodyStrong` in bold.
private val HeaderTitle = FridayType.bodyStrong.copy(fontWeight = FontWeight.Bold)

// The popup header's second line.
private val HeaderSub = FridayType.captionTabular

// The Ground-tinted focus plate of an action row.
private val PopItemFocus =
    FridayIndication(
        shape = RoundedCornerShape(DrawerDimens.popItemCorner),
        ink = ColorRole.Ground,
    )

/**
 * The popup overlay — a full-screen Box whose background catches a tap outside the card to dismiss
 * the popup, with the card laid out on top of it.
 *
 * The card is anchored ABOVE the long-pressed icon by [DrawerDimens.popGap] and centred on its
 * horizontal centre, clamped inside the surface's [DrawerDimens.popEdge] margin. If its top would
 * climb above the floor, the card opens BELOW the icon by [DrawerDimens.popBelowGap] instead.
 *
 * @param popup    the open popup state (anchor rect + the resolved action rows).
 * @param usageMinutes  today's minutes on the app; shown in the header sub-line when positive.
 * @param onDismiss runs when the user taps outside the card.
 * @param onAction dispatches a tapped row.
 * @param minTop the floor for the card's top when it opens above the icon; the larger of this and
 *      [DrawerDimens.popMinTop] applies.
 */
@Composable
fun PopupLayer(
    popup: PopupState,
    usageMinutes: Int,
    onDismiss: () -> Unit,
    onAction: (AppAction) -> Unit,
    modifier: Modifier = Modifier,
    minTop: Dp = DrawerDimens.popMinTop,
) {
    // Reports each commit that recomposes the popup to the recomposition probe, when one is installed.
    LocalDrawerRecompositionProbe.current?.let { probe -> SideEffect { probe("PopupLayer") } }
    // With reduced motion the card starts fully shown and the 180ms scale-in never runs. Keyed on the
    // popup, so each opening plays its own pop.
    val reduced = rememberReducedMotion()
    // Keyed on the popup alone, so a new popup restarts at 0. A change to reduced motion while the
    // same popup is open does not reset it.
    val popIn = remember(popup) { Animatable(if (reduced) 1f else 0f) }
    // Restarts for each new popup, and the run is cancelled when the layer leaves composition.
    LaunchedEffect(popup) {
        if (!reduced) popIn.animateTo(1f, tween(180, easing = DrawerTimings.popEase))
    }
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block.
    val dismissLabel = stringResource(R.string.drawer_popup_dismiss)
    val focusTrap = rememberFocusTrap()
    Box(
        // The trap roots at the full-screen box, not at the card, so it covers the whole surface.
        modifier.fillMaxSize().focusTrap(focusTrap),
    ) {
        // Full-screen tap catcher behind the card; a tap on it dismisses the popup.
        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(onDismiss) {
                    // pointerInput is keyed on onDismiss, so a new lambda restarts this block
                    // rather than calling a stale one. awaitEachGesture waits for every pointer to
                    // lift before starting the next gesture.
                    awaitEachGesture {
                        // Only a press that is released before crossing the touch slop counts as a tap.
                        val down = awaitFirstDown()
                        // A null result means the pointer went up, or its change was consumed
                        // elsewhere, before it crossed the touch slop. Consuming each change past
                        // the slop marks the drag as handled, so a drag never dismisses.
                        val travelled = awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() } != null
                        if (!travelled) onDismiss()
                    }
                }
                .semantics { contentDescription = dismissLabel },
        )
        // The card pops in with a scale (0.85 → 1) and alpha about the anchor's horizontal centre,
        // from its bottom edge when above the icon and its top edge when below.
        Layout(
            modifier = Modifier.fillMaxSize(),
            content = { PopupMenu(popup, usageMinutes, onAction) },
        ) { measurables, constraints ->
            val margin = DrawerDimens.popEdge.roundToPx()
            // Despite its name this is the measured card. Each side gives up `margin`, and the max
            // is kept non-negative because Constraints rejects a negative max. For example, a
            // width of 1080 with margin 24 allows at most 1032.
            val popupWidth = measurables.first().measure(
                Constraints(
                    maxWidth = (constraints.maxWidth - 2 * margin).coerceAtLeast(0),
                    maxHeight = (constraints.maxHeight - 2 * margin).coerceAtLeast(0),
                ),
            )
            val anchor = popup.anchor
            // Centred above the icon, clamped so the card never crosses the drawer's edge padding.
            val centredX = (anchor.center.x - popupWidth.width / 2f).toInt()
            // The upper bound is raised to at least `margin` so coerceIn never gets max < min. A
            // card wider than the space is pinned to the left margin. With width 1080, card 400,
            // margin 24 and anchor centre x 100: centredX = -100, so x = 24, with the upper bound
            // at 656.
            val x = centredX.coerceIn(margin, (constraints.maxWidth - popupWidth.width - margin).coerceAtLeast(margin))
            val floor = maxOf(DrawerDimens.popMinTop, minTop).roundToPx()
            // Above the icon the card's bottom sits `popGap` clear of the tile; if its top would climb
            // above the floor, the card drops beneath the icon instead.
            val aboveY = (anchor.top - popupWidth.height - DrawerDimens.popGap.toPx()).toInt()
            val fitsAbove = aboveY >= floor
            val belowY = (anchor.bottom + DrawerDimens.popBelowGap.toPx()).toInt()
            val idealY = if (fitsAbove) aboveY else belowY
            // Keep the card on screen; above the icon it also stays below the floor.
            val topBound = maxOf(margin, if (fitsAbove) floor else margin)
            // Raised to at least topBound so coerceIn cannot throw; a card taller than the space
            // is pinned at topBound. With floor 96, anchor top 300, card height 250 and popGap 8:
            // aboveY = 42, which is under 96, so the card opens below the icon.
            val bottomBound = (constraints.maxHeight - popupWidth.height - margin).coerceAtLeast(topBound)
            val y = idealY.coerceIn(topBound, bottomBound)
            val ownWidth = popupWidth.width
            // The anchor's centre as a fraction of the card's width — the pop's transform-origin x.
            val originX = (anchor.center.x - x) / ownWidth
            // The Layout fills the surface but handles no pointer input, so a touch outside the
            // card reaches the catcher beneath it.
            layout(constraints.maxWidth, constraints.maxHeight) {
                popupWidth.placeWithLayer(IntOffset(x, y)) {
                    // Reading popIn here, inside the layer block, means each animation frame only
                    // updates the graphics layer; the card is not remeasured or re-placed.
                    val t = popIn.value
                    // Scales from 0.85 up to full size as the pop-in progresses.
                    val scale = 0.85f + (1f - 0.85f) * t
                    scaleX = scale
                    scaleY = scale
                    // Alpha is clamped in case t leaves 0..1; the scale takes t unclamped.
                    alpha = t.coerceIn(0f, 1f)
                    // The anchor's centre can fall outside the card once x is clamped, so the
                    // origin fraction is kept within 0..1.
                    transformOrigin = TransformOrigin(originX.coerceIn(0f, 1f), if (fitsAbove) 1f else 0f)
                }
            }
        }
    }
}

/** The dark popup card: the two-line header then the action rows, with a soft shadow. */
@Composable
private fun PopupMenu(
    popup: PopupState,
    usageMinutes: Int,
    onAction: (AppAction) -> Unit,
) {
    val p = FridayTheme.palette
    // The header label is `Ground`, its caption `Ground` at 70%.
    val groundLabel = remember(p) { p.producer(ColorRole.Ground) }
    // Both producers are rebuilt only when the palette changes.
    val groundSubLabel = remember(p) { p.producer(ColorRole.Ground, SUB_ALPHA) }
    val card = RoundedCornerShape(DrawerDimens.popCorner)
    val subParts = buildList {
        if (popup.app.isWork) add(stringResource(R.string.drawer_popup_work))
        if (usageMinutes > 0) add(stringResource(R.string.drawer_popup_usage, usageMinutes))
        popup.app.restriction?.summary?.let(::add)
    }
    // Parts are joined as "A · B · C". With no parts the result is empty and the caption line is
    // left out. A usage of zero or less adds nothing.
    val sub = subParts.joinToString(separator = " · ")
    // The Column scrolls so a long menu stays reachable on a short drawer; it shrink-wraps its
    // content and only scrolls when that does not fit.
    Column(
        modifier =
            Modifier
                // The card takes its own measured width, between `popMinWidth` and `popMaxWidth`.
                .width(IntrinsicSize.Max)
                .widthIn(min = DrawerDimens.popMinWidth, max = DrawerDimens.popMaxWidth)
                .shadow(
                    elevation = DrawerDimens.popShadow,
                    shape = card,
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = SHADOW_ALPHA),
                    spotColor = Color.Black.copy(alpha = SHADOW_ALPHA),
                ).drawBehind {
                    // The card fill, in `Ink`, with the card's rounded corners.
                    val corner = DrawerDimens.popCorner.toPx()
                    // The fill and shadow sit outside verticalScroll, so they stay put while the
                    // padded content scrolls inside them.
                    drawRoundRect(p.color(ColorRole.Ink), cornerRadius = CornerRadius(corner, corner))
                }.testTag("drawerPopup")
                .verticalScroll(rememberScrollState())
                .padding(DrawerDimens.popPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The two-line header: title over caption (the caption omitted when it is empty).
        Column(
            modifier =
                Modifier.padding(
                    start = DrawerDimens.popItemPadding,
                    end = DrawerDimens.popItemPadding,
                    top = FridaySpacing.s,
                    bottom = FridaySpacing.xs,
                ),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            DrawerText(text = popup.app.label, style = HeaderTitle, color = groundLabel)
            if (sub.isNotEmpty()) {
                DrawerText(
                    text = sub,
                    style = HeaderSub,
                    color = groundSubLabel,
                )
            }
        }
        // The action rows in the state's order, with a rule after the last shortcut row.
        val lastShortcut = popup.actions.indexOfLast { it.id.startsWith("shortcut:") }
        // With no shortcut row, lastShortcut is -1 and no rule is drawn. For [shortcut:a,
        // shortcut:b, info] the rule follows index 1. When a shortcut is the last row, no rule is
        // drawn.
        popup.actions.forEachIndexed { index, action ->
            PopupItem(action = action, onClick = { onAction(action) })
            if (index == lastShortcut && index < popup.actions.lastIndex) {
                // The box has no content, so heightIn(min = 1.dp) makes it exactly 1dp tall, and
                // drawBehind fills that strip.
                Box(
                    Modifier
                        .padding(horizontal = FridaySpacing.s, vertical = FridaySpacing.xs)
                        .fillMaxWidth()
                        .heightIn(min = 1.dp)
                        .drawBehind { drawRect(p.color(ColorRole.Ground, GROUND_RULE_ALPHA)) },
                )
            }
        }
    }
}

/** One action row — full-width and at least `popItemMinHeight` tall, a Ground wash on press, Ground label. */
@Composable
private fun PopupItem(
    action: AppAction,
    onClick: () -> Unit,
) {
    val p = FridayTheme.palette
    val labelTone = remember(p) { p.producer(ColorRole.Ground) }
    // The same source drives the clickable and `pressed`, so the wash follows the row's own
    // presses.
    val pressSource = remember { MutableInteractionSource() }
    val pressed by pressSource.collectIsPressedAsState()
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = DrawerDimens.popItemMinHeight)
                .drawBehind {
                    // A rounded Ground wash while the row is pressed.
                    if (pressed) {
                        val wash = p.color(ColorRole.Ground, GROUND_FOCUS_ALPHA)
                        val corner = DrawerDimens.popItemCorner.toPx()
                        drawRoundRect(wash, cornerRadius = CornerRadius(corner, corner))
                    }
                }.clickable(
                    interactionSource = pressSource,
                    indication = PopItemFocus,
                    // "favourite:add" stays clickable even when the action is disabled.
                    enabled = action.enabled || action.id == "favourite:add",
                    role = Role.Button,
                    onClick = onClick,
                ).padding(horizontal = DrawerDimens.popItemPadding),
        contentAlignment = Alignment.CenterStart,
    ) {
        // A disabled "favourite:add" row still takes taps but keeps the dimmed label, because the
        // tone follows `enabled` alone. Labels may wrap onto any number of lines.
        DrawerText(
            text = action.label,
            style = FridayType.label,
            // An enabled row reads Ground; a disabled row dims the label.
            color = if (action.enabled) labelTone else remember(p) { p.producer(ColorRole.Ground, DISABLED_ALPHA) },
            modifier = Modifier.padding(vertical = FridaySpacing.s),
            maxLines = Int.MAX_VALUE,
        )
    }
}
