package app.friday.feature.home

import android.view.accessibility.AccessibilityManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.character.FridayCharacter
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayConfig
import app.friday.core.data.work.Tick
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.art.rememberSceneMotion
import app.friday.core.designsystem.art.sceneMotionAllowed
import app.friday.core.designsystem.components.MetaLineState
import app.friday.core.designsystem.currentWindow
import app.friday.feature.drawer.DrawerCallbacks
import app.friday.feature.drawer.DrawerContent
import app.friday.feature.drawer.DrawerDimens
import app.friday.feature.drawer.PopupLayer
import app.friday.feature.drawer.PopupState
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** How long the rows stay locked after a tick, so a double tap can't tick twice. */
private const val TICK_LOCKOUT_MS = 400L

/** A navigation inset this tall or taller is the three-button bar, not the gesture handle. */
private val ThreeButtonInset: Dp = 40.dp

/** Where the character perches on a plain (unpainted) home, as a share of the width. */
private const val PLAIN_PERCH = 0.72f

/**
 * The home screen: the painted scene (or the plain sky and hill) with the character perched on
 * the sheet's top edge, the room with the clock, the screen-time tile and Friday's spoken line,
 * the agenda sheet with the first-run card above it, the dock, and the drawer sliding up over all
 * of it. A landscape-wide window lays the same pieces out with the agenda in a side panel.
 */
@Composable
fun HomeScreen(
    ui: HomeUiState,
    clock: () -> Tick,
    host: HomeHostState,
    character: CharacterState,
    config: FridayConfig,
    metaState: MetaLineState,
    callbacks: HomeCallbacks,
    drawer: DrawerCallbacks,
    modifier: Modifier = Modifier,
    screenTimeTileModifier: Modifier = Modifier,
    firstRunCard: FirstRunCard? = null,
    roomTopInset: Dp = HomeDimens.roomTop,
    cutouts: RoomTop.Cutouts = RoomTop.Cutouts(),
    scene: HomeScene? = null,
) {
    HomeProbe("HomeScreen")
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val flights = remember { FeedFlights() }
    val currentScene by rememberUpdatedState(scene)
    val runner = remember(character, density, host, callbacks) {
        val accessibility = context.getSystemService(AccessibilityManager::class.java)
        TickRunner(
            scope,
            character,
            flights,
            density.density,
            { accessibility?.isTouchExplorationEnabled == true },
            host.lockout,
            TICK_LOCKOUT_MS,
            callbacks.onTaskTap,
            { currentScene?.leftForArt == true },
        )
    }
    val motion = rememberSceneMotion { context.sceneMotionAllowed() }
    val metrics = remember { RoomMetrics() }
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    val threeButtonNav = navBottom >= ThreeButtonInset
    val wide = currentWindow.kind == WindowKind.LandscapeWide

    // The drawer's body knows whether the drawer is open, so its search lets go of focus on close.
    LaunchedEffect(host) { snapshotFlow { host.drawer.isOpen }.collect { host.drawerContent.open = it } }

    val room: @Composable () -> Unit = {
        HomeRoom(ui, clock, host, character, metaState, callbacks, metrics, roomTopInset, cutouts, scene, screenTimeTileModifier)
    }
    val standing: @Composable () -> Unit = {
        FridayCharacter(
            character,
            Modifier
                .size(HomeDimens.characterWidth, HomeDimens.characterHeight)
                .testTag("home-character")
                .graphicsLayer { alpha = scene?.catAlpha() ?: 1f },
            onTap = callbacks.onCharacterTap,
            onQuiet = callbacks.onQuiet,
            onStubborn = callbacks.onStubbornRelease,
        )
    }
    val dock: @Composable () -> Unit = {
        Dock(
            ui.dock,
            callbacks.onLaunchApp,
            host::openDrawer,
            sort = DockSort(
                onLongPress = { app, coords ->
                    // The dock app's own actions, the same the drawer's long press shows.
                    drawer.index.value.apps.firstOrNull { it.key == app.key }?.let { shown ->
                        scope.launch {
                            host.showDockPopup(PopupState(shown, drawer.loadActions(shown), coords.boundsInWindow()))
                        }
                    }
                },
                onDragStart = host::dismissDockPopup,
                onMove = callbacks.onMoveDockApp,
            ),
        )
    }

    BoxWithConstraints(
        modifier
            .fillMaxSize()
            .homeWheel(host)
            .homeSwipe(callbacks.swipeLeftAction, callbacks.swipeRightAction, callbacks.onSwipeAction, host.swipeClaim)
            .drawerSwipe(host.drawer)
            // A press held as long as a long press is no tap; the clock, character, dock and agenda
            // consume their own taps, so only an open spot locks.
            .then(callbacks.onDoubleTap?.let { Modifier.onDoubleTap(HomeTimings.LONG_PRESS_MS, it) } ?: Modifier)
            .onSizeChanged { host.drawer.updateHeight(it.height.toFloat()) },
    ) {
        if (wide) {
            val rows = rememberPanelRows(maxHeight, roomTopInset, firstRunCard != null, threeButtonNav)
            LandscapeHomeLayout(
                threeButtonNav = threeButtonNav,
                topPadding = roomTopInset,
                metrics = metrics,
                ride = remember(host) { HomeRide(host.drawer) },
                pawsSpot = remember { PawsSpot() },
                drawerFraction = host.drawer::openFraction,
                scene = scene,
                motion = motion,
                sceneBand = remember { SceneTouchBand() },
                background = { HomeBackground(scene, motion, skyAbove = { 0 }) },
                character = standing,
                behind = null,
                room = room,
                panel = {
                    PanelContent(
                        firstRun = firstRunCard?.let { card -> { max: Dp -> FirstRunCardView(card, callbacks.firstRun, Modifier.padding(0.dp), max) } },
                    ) {
                        SheetContent(
                            ui.sheet, callbacks.onBareAction, SheetLayout.Panel, runner, host.lockout,
                            callbacks.onOpenTasks, rows, rows * HomeLayoutTokens().rowHeight,
                            true, host::toggleSheet, host.refLit, ui.ref, scene,
                        )
                    }
                },
                dock = dock,
                reducedMotion = character.reducedMotion,
            )
        } else {
            PhoneHome(ui, host, callbacks, scene, motion, firstRunCard, runner, metrics, roomTopInset, threeButtonNav, room, standing, dock)
        }
        FeedOverlay(flights, { character.mouthRootPosition() })
        HomeDrawer(host, drawer, ui, scene, maxHeight)
        host.dockPopup?.let { popup ->
            PopupLayer(
                popup = popup,
                usageMinutes = drawer.usage.minutesToday(popup.app.key),
                onDismiss = host::dismissDockPopup,
                onAction = { action ->
                    host.dismissDockPopup()
                    drawer.onAction(popup.app, action)
                },
            )
        }
    }
}

/**
 * The phone layout, placed by [HomeLayoutMath]: the sheet's top edge runs from its collapsed
 * height up under the clock as the sheet expands, the painting's ridge and the character ride on
 * it, and the dock sits at the bottom over the sheet's ground.
 */
@Composable
private fun PhoneHome(
    ui: HomeUiState,
    host: HomeHostState,
    callbacks: HomeCallbacks,
    scene: HomeScene?,
    motion: app.friday.core.designsystem.art.SceneMotion,
    firstRunCard: FirstRunCard?,
    runner: TickRunner,
    metrics: RoomMetrics,
    roomTopInset: Dp,
    threeButtonNav: Boolean,
    room: @Composable () -> Unit,
    standing: @Composable () -> Unit,
    dock: @Composable () -> Unit,
) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        var roomBottomPx by remember { mutableIntStateOf(0) }
        // The first-run card sits on the sheet above the agenda, so it counts with the list's
        // chrome: the sheet rises until the agenda's rows still fit above the dock. The painting
        // keeps the place the sheet has without the card (lifted back by [lift]), so the room's
        // words stay on its sky.
        var cardPx by remember { mutableIntStateOf(0) }
        val cardRoom = if (firstRunCard != null) with(density) { cardPx.toDp().value.toDouble() } else 0.0
        val (layout, lift) = remember(maxHeight, threeButtonNav, roomBottomPx, metrics.clockRowHeightPx, roomTopInset, cardRoom) {
            with(density) {
                val input = HomeLayoutInput(
                    screenHeight = maxHeight.value.toDouble(),
                    threeButtonNav = threeButtonNav,
                    roomBottom = roomBottomPx.toDp().value.toDouble(),
                    clockRowBottom = (roomTopInset + metrics.clockRowHeightPx.toDp()).value.toDouble(),
                )
                val tokens = HomeLayoutTokens()
                val carded = HomeLayoutMath.compute(input, tokens.copy(listChrome = tokens.listChrome + cardRoom))
                carded to (HomeLayoutMath.compute(input, tokens).collapsed - carded.collapsed)
            }
        }
        val widthPx = with(density) { maxWidth.toPx() }
        // The sheet's top edge in px for the live expansion.
        val line: () -> Float = {
            val e = host.sheet.expansion.value
            with(density) { (layout.collapsed + (layout.openTop - layout.collapsed) * e).dp.toPx() }
        }
        val paintHeight = widthPx * (scene?.aspect ?: 0f)
        val paintTop: () -> Float = {
            val lifted = with(density) { (lift * (1f - host.sheet.expansion.value)).dp.toPx() }
            line() + lifted - paintHeight * (scene?.ridge ?: 0f)
        }
        val blades = remember { BladesPlace() }

        HomeBackground(
            scene,
            motion,
            skyAbove = { paintTop().roundToInt().coerceAtLeast(0) },
            paint = Modifier
                .fillMaxWidth()
                .height(with(density) { paintHeight.toDp() })
                .offset { IntOffset(0, paintTop().roundToInt()) },
        )
        if (scene != null) {
            blades.origin = Offset(0f, 0f)
            blades.paintSize = Size(widthPx, paintHeight)
            SceneBlades(
                scene,
                motion,
                blades,
                Modifier
                    .fillMaxWidth()
                    .height(with(density) { paintHeight.toDp() })
                    .offset { IntOffset(0, paintTop().roundToInt()) },
            )
            SceneFireflies(motion)
        }
        Box(Modifier.fillMaxWidth().onSizeChanged { roomBottomPx = it.height }) { room() }

        // The character stands on the sheet's edge at the scene's perch.
        val perchX = scene?.perchX ?: PLAIN_PERCH
        Box(
            Modifier
                .offset {
                    val w = HomeDimens.characterWidth.roundToPx()
                    val h = HomeDimens.characterHeight.roundToPx()
                    IntOffset((perchX * widthPx).roundToInt() - w / 2, line().roundToInt() - h)
                }
                .graphicsLayer {
                    transformOrigin = TransformOrigin(0.5f, 1f)
                    scene?.skin?.scale?.let { scaleX = it; scaleY = it }
                },
        ) { standing() }

        SheetSurface(
            scene,
            host.sheet.expansion::value,
            // Reaches from the edge to the window's bottom, re-measured as the edge moves.
            Modifier.layout { measurable, constraints ->
                val top = line().roundToInt().coerceIn(0, constraints.maxHeight)
                val h = constraints.maxHeight - top
                val placeable = measurable.measure(constraints.copy(minHeight = h, maxHeight = h))
                layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, top) }
            },
        ) {
            Column(Modifier.padding(bottom = (maxHeight.value - layout.dockTop).dp + HomeLayoutTokens().gapAboveDock.dp)) {
                firstRunCard?.let { card ->
                    FirstRunCardView(
                        card,
                        callbacks.firstRun,
                        Modifier
                            .onSizeChanged { cardPx = it.height }
                            .padding(horizontal = HomeDimens.roomSide, vertical = HomeDimens.firstRunGap),
                    )
                }
                SheetContent(
                    ui.sheet, callbacks.onBareAction, SheetLayout.Phone, runner, host.lockout,
                    callbacks.onOpenTasks, layout.rowsFit, layout.rowsSpace,
                    host.sheet.expanded, host::toggleSheet, host.refLit, ui.ref, scene,
                )
            }
        }

        Box(
            Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, (layout.dockTop.dp - HomeDimens.dockTouchPad).roundToPx()) }
                .padding(horizontal = HomeDimens.dockSide),
        ) { dock() }
    }
}

/** The room: clock and tile, the meta line, Friday's line and its buttons, fading as the sheet rises. */
@Composable
private fun HomeRoom(
    ui: HomeUiState,
    clock: () -> Tick,
    host: HomeHostState,
    character: CharacterState,
    metaState: MetaLineState,
    callbacks: HomeCallbacks,
    metrics: RoomMetrics,
    roomTopInset: Dp,
    cutouts: RoomTop.Cutouts,
    scene: HomeScene?,
    tileModifier: Modifier,
) {
    ScenePalette(scene?.sky) {
        Room(
            lead = ui.lead,
            speech = ui.speech,
            lineKey = ui.lineKey,
            playback = host.playback,
            reducedMotion = character.reducedMotion,
            primaryAction = ui.primaryAction,
            secondaryAction = ui.secondaryAction,
            screenMinutes = ui.screenMinutes,
            screenSetUp = ui.screenSetUp,
            budgetMinutes = ui.screenBudgetMinutes,
            hotMinutes = ui.screenHotMinutes,
            clock = clock,
            use24Hour = ui.sheet.use24Hour,
            metaState = metaState,
            metrics = metrics,
            topPadding = roomTopInset,
            fade = host.sheet.expansion::value,
            onOpenScreenTime = callbacks.onOpenScreenTime,
            onPrimary = { callbacks.onRoomAction(true) },
            onSecondary = { callbacks.onRoomAction(false) },
            // Tapping the marked words lights the row they name on the sheet.
            onRefTap = { host.lightRef(true) },
            tileModifier = tileModifier,
            lockedNote = ui.screenLockedNote,
            ring = scene?.ring?.let { RingColors(it, scene.trackAlpha) },
            cutouts = cutouts,
            prompt = host.lockPrompt?.let { outcome -> { LockPrompt(outcome, callbacks.onSetUpBlocking) } },
        )
    }
}

/** The sky and the painting, or the plain ground-toned sky without a scene. */
@Composable
private fun HomeBackground(
    scene: HomeScene?,
    motion: app.friday.core.designsystem.art.SceneMotion,
    skyAbove: () -> Int,
    paint: Modifier = Modifier.fillMaxSize(),
) {
    if (scene == null) {
        val palette = FridayTheme.palette
        Box(Modifier.fillMaxSize().background(palette.color(ColorRole.Tint)))
    } else {
        Box(Modifier.fillMaxSize().sceneSky(scene))
        ScenePainting(scene, motion, paint, skyAbove)
    }
}

/** The drawer: its body slides up from below by the drawer's offset, in the scene's drawer colours. */
@Composable
private fun HomeDrawer(
    host: HomeHostState,
    drawer: DrawerCallbacks,
    ui: HomeUiState,
    scene: HomeScene?,
    height: Dp,
) {
    val density = LocalDensity.current
    val heightPx = with(density) { height.toPx() }
    ScenePalette(scene?.drawer) {
        val palette = FridayTheme.palette
        Box(
            Modifier
                .fillMaxSize()
                .offset { IntOffset(0, host.drawer.offsetPx(heightPx).roundToInt()) }
                .background(palette.color(ColorRole.Ground), RoundedCornerShape(topStart = DrawerDimens.corner, topEnd = DrawerDimens.corner))
                .padding(top = DrawerDimens.sheetTop)
                .nestedScroll(host.drawer.nestedScrollConnection)
                .testTag("home-drawer"),
        ) {
            DrawerContent(host.drawerContent, drawer, ui.friday, wide = currentWindow.kind == WindowKind.LandscapeWide)
        }
    }
}
