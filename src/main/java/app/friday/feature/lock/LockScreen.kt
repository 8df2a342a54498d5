/*
 * Draws the screen shown over a locked app: a character seated on the app's tile under a speech
 * bubble, a heading, the way back and the emergency actions, and an emergency sheet that slides up
 * from the bottom. LockScreen owns the animation state. A ceremony fraction follows sheetOpen and
 * a hop fraction follows hopping. A hold fraction, written by the sheet through onProgress, is
 * read by the seat, the bubble text and the character's clinging flag. A custom Layout inside a
 * vertical scroll places its five children by index, pins the actions to the bottom and offsets
 * the sheet by the ceremony. LockSeat turns hold and hop into draw-time transforms,
 * EmergencyButton shows the remaining uses as dots, and lockedIconMatrix builds the filter that
 * greys the tile icon until freed is set.
 */
package app.friday.feature.lock

import android.graphics.Rect
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.friday.core.character.CharacterState
import app.friday.core.character.FridayCharacter
import app.friday.core.character.hopEasing
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.ContentColumnWidth
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.pageMargin
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.currentWindow
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Both seat scales are applied around a bottom-centre origin in LockSeat, so the enlarged
 * character grows upward from the tile and stays seated. Exit keyframes that carry their own scale
 * tracks replace these values.
 */
private const val SEAT_SCALE_X = 1.1481482f // 124/108
private const val SEAT_SCALE_Y = 1.1515151f

/**
 * Easing for the emergency sheet's ceremony tween, used with both the full and the reduced-motion
 * duration.
 */
private val SheetEasing = CubicBezierEasing(0.3f, 0.9f, 0.3f, 1f)

/**
 * The lock screen: the seated character with its bubble, the title,
 * the way back and the emergency button, with the emergency sheet
 * sliding in over them.
 *
 * @param onHoldCancel called with the hold fraction when a hold is
 *   released. [nowMillis] is the clock the sheet reads.
 */
@Composable
fun LockScreen(
    config: BlockerConfig,
    character: CharacterState,
    title: String,
    subtitle: String,
    icon: ImageBitmap?,
    tileDescription: String,
    emergencyLeft: Int,
    sheetOpen: Boolean,
    freed: Boolean,
    hopping: Boolean,
    bubble: String,
    onBack: () -> Unit,
    onEmergency: () -> Unit,
    onCancel: () -> Unit,
    onGrant: (String) -> Unit,
    modifier: Modifier = Modifier,
    onTileBounds: (Rect) -> Unit = {},
    onTileTap: () -> Unit = {},
    onCharacterTap: () -> Unit = {},
    onHoldCancel: (Float) -> Unit = {},
    nowMillis: () -> Long = System::currentTimeMillis,
    emergencyAvailable: Boolean = true,
    ways: (@Composable () -> Unit)? = null,
) {
    val labels = config.copy.labels
    // Any bottom IME inset counts as the keyboard being up; this zeroes navBottom and drops the
    // wide sheet's lift in the layout below.
    val keyboardUp = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    // The root box pads only the sides and top, so the bottom inset feeds the layout's bottom
    // margin and the sheet's bottomInset instead, and the sheet's background can reach the screen
    // edge.
    val navBottom = if (keyboardUp) {
        0.dp // the IME is on screen and covers whatever the nav bar would clear
    } else {
        with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
    }
    val palette = FridayTheme.palette
    // ceremony runs from 0 to 1 as the sheet opens and back as it closes. It fades the heading and
    // actions, slides the sheet, and keeps the sheet's content composed until it returns to 0.
    val ceremony by animateFloatAsState(
        targetValue = if (sheetOpen) 1f else 0f,
        animationSpec = tween(
            if (character.reducedMotion) config.motion.reducedFadeMs
            else config.motion.emergencySlideMs,
            easing = SheetEasing,
        ),
        label = "emergencySheet",
    )
    // The hop: reduced motion fades the sprite instead of playing the
    // exit keyframes.
    val look = character.look
    val target = if (hopping) 1f else 0f
    // hop feeds the shadow fade and the exit keyframes in LockSeat; under full motion the look's
    // own exit easing paces it over hopMs.
    val hop by animateFloatAsState(
        targetValue = target,
        animationSpec = if (character.reducedMotion) {
            tween(config.motion.reducedFadeMs, easing = hopEasing)
        } else {
            tween(config.motion.hopMs, easing = look.lock.exit.clock)
        },
        label = "seatHop",
    )
    // The live hold fraction, and the value the seat follows: it tracks
    // the finger while holding and eases back once released.
    var hold by remember { mutableFloatStateOf(0f) }
    // returned is the value the seat actually shows. collectLatest cancels a running ease-back as
    // soon as a new fraction arrives, so grabbing again snaps straight to the finger. Under
    // reduced motion, a release snaps to 0 with no easing.
    val returned = remember { Animatable(0f) }
    // Keyed on character, so a new character state restarts the collection.
    LaunchedEffect(character) {
        snapshotFlow { hold }.collectLatest { fraction ->
            if (fraction > 0f || character.reducedMotion) {
                returned.snapTo(fraction)
            } else {
                returned.animateTo(0f)
            }
        }
    }
    // Characters that cling report whether a hold is under way.
    LaunchedEffect(character, look, hopping) {
        // A look that does not cling never has clinging written here.
        if (look.lock.clings) {
            // hopping is a plain parameter, not snapshot state, so the flow cannot see it change.
            // Keying the effect on hopping relaunches it with the new value, which turns clinging
            // off once the hop starts, even while hold stays above 0.
            snapshotFlow { hold > 0f && !hopping }.collect { past ->
                character.clinging = past
            }
        }
    }

    // The last hold line whose threshold the fraction has reached.
    val holdLine by remember(config) {
        // derivedStateOf makes readers recompose only when the chosen line changes, not on every
        // hold tick; remember(config) rebuilds it when the copy changes.
        derivedStateOf {
            if (hold > 0f) {
                // Picks the last entry, in list order, whose progress is at or below hold.
                // Example: with thresholds 0.25, 0.5 and 0.75 and a hold of 0.6, the first two
                // match and the 0.5 line shows. At 0.2 nothing matches, and the bubble falls back
                // to the caller's text.
                config.copy.holdLines.lastOrNull { it.progress <= hold }?.line ?: ""
            } else {
                ""
            }
        }
    }
    // Back is focused while neither the sheet nor the hop is showing.
    val back = remember { FocusRequester() }
    // Shared by the Layout's verticalScroll and the effect below.
    val scroll = rememberScrollState()
    // Reruns whenever either flag changes. Focus returns to back once both the sheet and the hop
    // are gone, and the page jumps to its top whenever the sheet opens.
    LaunchedEffect(sheetOpen, hopping) {
        if (!sheetOpen && !hopping) back.requestFocus()
        if (sheetOpen) scroll.scrollTo(0)
    }
    // A wide window narrows the actions and the sheet to ContentColumnWidth and, with the keyboard
    // down, floats the sheet one gap above the bottom.
    val wide = currentWindow.kind.wide
    BoxWithConstraints(
        modifier
            .fillMaxSize()
            .background(palette.color(ColorRole.Tint))
            .windowInsetsPadding(
                WindowInsets.safeDrawing.only(
                    WindowInsetsSides.Horizontal + WindowInsetsSides.Top,
                ),
            )
            .imePadding()
            .semantics { paneTitle = title },
    ) {
        // Inside verticalScroll the Layout is measured with unbounded height, so the viewport
        // height is captured here to give the page its minimum height.
        val viewport = maxHeight
        // The measure block reads the children by index: bubble, seat, heading, actions, sheet.
        // Adding, removing or reordering a top-level child here shifts every index after it.
        Layout(
            content = {
                Box(
                    Modifier
                        .zIndex(1f)
                        .widthIn(max = 300.dp)
                        .padding(horizontal = 12.dp),
                ) {
                    // The wrapper box stays a child even when SpeechBubble draws nothing, which
                    // keeps index 0 valid. Its zIndex draws the bubble over the seat that follows
                    // it. A reached hold line overrides the caller's bubble text.
                    SpeechBubble(
                        text = holdLine.ifEmpty { bubble },
                    )
                }
                LockSeat(
                    character = character,
                    icon = icon,
                    description = tileDescription,
                    freed = freed,
                    hold = { if (hopping) 1f else returned.value },
                    hop = { hop },
                    onBounds = onTileBounds,
                    onTileTap = onTileTap,
                    onCharacterTap = onCharacterTap,
                    slideDp = min(
                        104f,
                        (maxWidth.value / 2f - 88f).coerceAtLeast(0f),
                    ),
                )
                // Title and subtitle fade out as the sheet comes in.
                Column(
                    Modifier
                        .padding(horizontal = pageMargin)
                        .graphicsLayer { alpha = 1f - ceremony }
                        .then(if (sheetOpen) Modifier.clearAndSetSemantics {} else Modifier),
                    verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The title is capped at 300dp and the subtitle at 280dp, both centred. While
                    // the sheet is open the column's semantics are cleared, so accessibility
                    // services skip the faded heading.
                    BasicText(
                        title,
                        Modifier.widthIn(max = 300.dp),
                        style = FridayType.title.copy(
                            color = palette.color(ColorRole.Ink),
                            textAlign = TextAlign.Center,
                            lineBreak = LineBreak.Heading,
                        ),
                    )
                    BasicText(
                        subtitle,
                        Modifier.widthIn(max = 280.dp),
                        style = FridayType.body.copy(
                            color = palette.color(ColorRole.Muted),
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
                // The actions fade out with the title.
                Column(
                    Modifier
                        .then(
                            if (wide) {
                                // On wide windows the actions column gets the same
                                // ContentColumnWidth cap that the sheet gets during measurement.
                                Modifier.widthIn(max = ContentColumnWidth)
                            } else {
                                Modifier
                            },
                        )
                        .padding(horizontal = pageMargin)
                        .graphicsLayer { alpha = 1f - ceremony }
                        .then(if (sheetOpen) Modifier.clearAndSetSemantics {} else Modifier),
                    verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A ways slot replaces the go-back button, and the focus requester moves to
                    // the slot's wrapper, so back has a target in both branches.
                    if (ways != null) {
                        Box(Modifier.focusRequester(back)) {
                            ways()
                        }
                    } else {
                        // Disabled while the sheet or the hop is showing, on top of the alpha fade
                        // and the cleared semantics.
                        PrimaryButton(
                            text = labels.getValue("goBack"),
                            onClick = onBack,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(back),
                            enabled = !sheetOpen && !hopping,
                        )
                    }
                    // When emergencyAvailable is false, the column holds only the way back.
                    if (emergencyAvailable) {
                        EmergencyButton(
                            config = config,
                            left = emergencyLeft,
                            enabled = !sheetOpen && !hopping,
                            onClick = onEmergency,
                        )
                    }
                }
                // The sheet is composed only while it is open or still
                // sliding away.
                val sheetShape = FridayWide.sheetShape(wide, 28.dp)
                Box(
                    Modifier
                        .testTag("emergencySheet")
                        .shadow(12.dp, sheetShape)
                        .clip(sheetShape)
                        .background(palette.color(ColorRole.Ground)),
                ) {
                    // The surrounding Box is always a child, so index 4 exists. When the sheet is
                    // closed and settled, the Box is empty, measures zero height and sits just
                    // below the page. onProgress writes hold, which drives the seat, the bubble
                    // line and clinging.
                    if (sheetOpen || ceremony > 0f) {
                        EmergencySheet(
                            config = config,
                            left = emergencyLeft,
                            onCancel = onCancel,
                            onGrant = onGrant,
                            onProgress = { hold = it },
                            onHoldCancel = onHoldCancel,
                            nowMillis = nowMillis,
                            bottomInset = navBottom,
                        )
                    }
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scroll),
        ) { measurables, constraints ->
            val width = constraints.maxWidth
            // No minimum size, widths up to the page width, and unbounded height, so every child
            // takes its natural height.
            val loose = Constraints(maxWidth = width)
            val bubblePlaceable = measurables[0].measure(loose)
            val seat = measurables[1].measure(loose)
            val heading = measurables[2].measure(loose)
            val actions = measurables[3].measure(loose)
            // On wide windows the sheet is at most ContentColumnWidth wide and never wider than
            // the page.
            val sheetWidth = if (wide) minOf(width, ContentColumnWidth.roundToPx()) else width
            val sheet = measurables[4].measure(Constraints(maxWidth = sheetWidth))
            val gap = 16.dp.roundToPx()
            // The bottom margin is the nav bar inset, which is zero with the keyboard up, plus one
            // 16dp gap.
            val bottom = navBottom.roundToPx() + gap
            val headingTop = bubblePlaceable.height + seat.height + gap
            // stack is the natural page height: bubble, seat, gap, heading, gap, actions and
            // bottom margin.
            val stack = headingTop + heading.height + gap + actions.height + bottom
            // The page fills at least the viewport; an open sheet may need more.
            val height = maxOf(viewport.roundToPx(), stack, if (sheetOpen) sheet.height else 0)
            layout(width, height) {
                // The bubble and the seat are centred and stacked from the top; the heading
                // follows at headingTop.
                bubblePlaceable.placeRelative((width - bubblePlaceable.width) / 2, 0)
                seat.placeRelative((width - seat.width) / 2, bubblePlaceable.height)
                heading.placeRelative((width - heading.width) / 2, headingTop)
                // The actions are pinned above the bottom margin, so any extra height falls
                // between the heading and the actions.
                actions.placeRelative(
                    (width - actions.width) / 2,
                    height - bottom - actions.height,
                )
                // The sheet rests at the bottom and slides in with the ceremony.
                val lift = if (wide && !keyboardUp) gap else 0
                val rest = height - lift - sheet.height
                sheet.placeRelative(
                    (width - sheet.width) / 2,
                    rest + ((1f - ceremony) * (sheet.height + lift)).roundToInt(),
                )
            }
        }
    }
}

/**
 * Draws text in a rounded, shadowed bubble with a small diamond tail under its centre, filled and
 * inked with the given colour roles.
 */
@Composable
fun SpeechBubble(
    text: String,
    fill: ColorRole = ColorRole.Ground,
    ink: ColorRole = ColorRole.Ink,
) {
    // Empty text composes nothing, so a caller's wrapper measures zero height and the content
    // below it moves up.
    if (text.isEmpty()) return
    val palette = FridayTheme.palette
    Box(
        Modifier.padding(bottom = 5.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The tail: a small rotated square under the bubble.
        Box(
            Modifier
                .offset(y = 5.dp)
                .size(10.dp)
                .graphicsLayer { rotationZ = 45f }
                .background(palette.color(fill), RoundedCornerShape(2.dp)),
        )
        // The body is composed after the tail, so it covers the diamond's upper half and leaves
        // the lower corner as the tail. The 5dp offset puts the diamond's centre on the body's
        // bottom edge, and the 5dp bottom padding leaves room for most of the part that pokes out.
        BasicText(
            text,
            Modifier
                .shadow(6.dp, RoundedCornerShape(16.dp))
                .background(palette.color(fill), RoundedCornerShape(16.dp))
                .padding(horizontal = 13.dp, vertical = 8.dp),
            style = FridayType.label.copy(
                color = palette.color(ink),
                textAlign = TextAlign.Center,
            ),
        )
    }
}

/**
 * Draws the app tile, an oval shadow and the seated character in a fixed 108 by 226dp box. hold
 * and hop arrive as lambdas and are read inside graphicsLayer, so their per-frame changes update
 * layers without recomposing.
 */
@Composable
private fun LockSeat(
    character: CharacterState,
    icon: ImageBitmap?,
    description: String,
    freed: Boolean,
    hold: () -> Float,
    hop: () -> Float,
    onBounds: (Rect) -> Unit,
    onTileTap: () -> Unit,
    onCharacterTap: () -> Unit,
    slideDp: Float,
) {
    LockProbe("LockSeat")
    // Built once and kept; lockedIconMatrix(1f) returns the fully darkened matrix.
    val darkened = remember { lockedIconMatrix(1f) }
    val exit = character.look.lock.exit
    // Children are placed by explicit offsets inside this fixed box; the tile covers 6 to 102dp
    // across and 130 to 226dp down.
    Box(Modifier.size(108.dp, 226.dp)) {
        // The app tile the character sits on.
        Box(
            Modifier
                .offset(6.dp, 130.dp)
                .size(96.dp)
                .shadow(12.dp, RoundedCornerShape(27.dp))
                .clip(RoundedCornerShape(27.dp))
                .background(FridayTheme.palette.color(ColorRole.Tile))
                .onGloballyPositioned {
                    // Window bounds are truncated to whole pixels and reported on every global
                    // reposition, so onBounds can be called many times.
                    val r = it.boundsInWindow()
                    onBounds(Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt()))
                }
                .clickable(role = Role.Button, onClick = onTileTap)
                .semantics { contentDescription = description },
        ) {
            // Without an icon the tile stays an empty coloured square; the darkening filter is
            // dropped once freed is set.
            icon?.let {
                Image(
                    it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = if (freed) null else ColorFilter.colorMatrix(darkened),
                )
            }
        }
        // The soft shadow under the character; it slides with the hold
        // and fades with the hold and the hop.
        Canvas(
            Modifier
                .offset(10.dp, 143.dp)
                .size(88.dp, 12.dp)
                .graphicsLayer {
                    // LockScreen sets slideDp to half the width minus 88, kept between 0 and 104:
                    // a 360dp-wide window gives 92, a 160dp one gives 0. With slideDp 92, a hold
                    // of 0.5 moves the shadow 46dp to the left and halves its alpha, and the hop
                    // fades it further.
                    translationX = -slideDp.dp.toPx() * hold()
                    alpha = (1f - hold()) * (1f - hop())
                },
        ) {
            // The radial gradient runs from 22% black to clear over half the canvas width, so the
            // oval fades out toward its ends.
            drawOval(
                Brush.radialGradient(
                    listOf(Color.Black.copy(alpha = 0.22f), Color.Transparent),
                    center = center,
                    radius = size.width / 2f,
                ),
            )
        }
        // The character's own shadow is turned off because the canvas above draws one that follows
        // the hold.
        FridayCharacter(
            character,
            Modifier
                .align(Alignment.TopCenter)
                .offset(y = 20.dp)
                .graphicsLayer {
                    scaleX = SEAT_SCALE_X
                    scaleY = SEAT_SCALE_Y
                    transformOrigin = TransformOrigin(0.5f, 1f)
                    // Reduced motion keeps the seat scale and position and only fades the
                    // character as hop rises.
                    if (character.reducedMotion) {
                        alpha = 1f - hop()
                    } else {
                        // hold reads 1 for the whole hop, so the exit keyframes start from a full
                        // hold. Each exit track maps hop, hold and slideDp to one property, and
                        // the optional scale tracks replace the seat scale.
                        val held = hold()
                        val leap = hop()
                        translationX = exit.translationX.at(leap, held, slideDp).dp.toPx()
                        translationY = exit.translationY.at(leap, held, slideDp).dp.toPx()
                        exit.scaleX?.let { scaleX = it.at(leap, held, slideDp) }
                        exit.scaleY?.let { scaleY = it.at(leap, held, slideDp) }
                        rotationZ = exit.rotationZ.at(leap, held, slideDp)
                        alpha = exit.alpha.at(leap, held, slideDp)
                    }
                }
                .testTag("lockCharacter"),
            { onCharacterTap() },
            showShadow = false,
            seated = true,
        )
    }
}

/**
 * With uses left, shows the emergency button and one dot per daily allowance; when left is 0,
 * shows a plain note instead.
 */
@Composable
fun EmergencyButton(
    config: BlockerConfig,
    left: Int,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val labels = config.copy.labels
    val ink = FridayTheme.palette.color(ColorRole.Ink)
    // Only exactly 0 switches to the note.
    if (left == 0) {
        // The minimum touch-target height keeps the note at least as tall as a button would be.
        BasicText(
            labels.getValue("noEmergency"),
            Modifier
                .heightIn(min = FridayDimens.touchTargetMin)
                .padding(vertical = FridaySpacing.m),
            style = FridayType.bodySmallTabular.copy(
                color = FridayTheme.palette.color(ColorRole.Muted),
                textAlign = TextAlign.Center,
            ),
        )
    } else {
        Column(
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The button carries the full sentence; the dots below are
            // hidden from accessibility.
            val description = labels.getValue("emergencyUnlock")
            SecondaryButton(
                text = description,
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        // The description is built in two substitutions. With maxPerDay 3 and left
                        // 2, the allowance template's {n} becomes "3", then the accessibility
                        // template's {n} becomes "2 " followed by that allowance text.
                        val allowance = labels.getValue("emergencyAllowance")
                            .replace("{n}", config.emergency.maxPerDay.toString())
                        contentDescription = labels.getValue("emergencyAccessibility")
                            .replace("{n}", "$left $allowance")
                    },
                enabled = enabled,
            )
            Row(
                Modifier.clearAndSetSemantics {},
                horizontalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
            ) {
                // Dots with index below left are filled, the rest outlined at 40% alpha; maxPerDay
                // 3 with left 1 gives one filled dot and two outlined.
                repeat(config.emergency.maxPerDay) { index ->
                    Spacer(
                        Modifier
                            .size(6.dp)
                            .then(
                                if (index < left) {
                                    Modifier.background(ink, CircleShape)
                                } else {
                                    Modifier.border(1.dp, ink.copy(alpha = 0.4f), CircleShape)
                                },
                            ),
                    )
                }
            }
        }
    }
}

/**
 * A desaturated matrix with the color rows darkened to 72%; [grey]
 * blends it from the identity matrix.
 */
fun lockedIconMatrix(grey: Float): ColorMatrix {
    // Saturation 0 is applied first. Indices 0 to 14 cover the red, green and blue rows of the 4
    // by 5 row-major matrix. Column 4 of each row is its offset term and stays unscaled, and the
    // alpha row is left alone.
    val darkened = ColorMatrix().apply {
        setToSaturation(0f)
        for (index in 0 until 15) {
            if (index % 5 != 4) this[index / 5, index % 5] *= 0.72f
        }
    }
    // A grey at or above 1 returns the darkened matrix without blending.
    if (grey >= 1f) return darkened
    val identity = ColorMatrix()
    // grey is clamped, so a value of 0 or below yields the identity and leaves the icon unchanged.
    val g = grey.coerceIn(0f, 1f)
    // Blends entry by entry: at grey 0.25 each entry is 0.75 of the identity plus 0.25 of the
    // darkened matrix, so a diagonal entry of 1 against a darkened value x becomes 0.75 + 0.25x.
    return ColorMatrix(FloatArray(20) { i -> identity.values[i] * (1f - g) + darkened.values[i] * g })
}
