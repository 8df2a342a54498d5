/*
 * Draws the painted lock screen. A full-window BoxWithConstraints measures the space, and
 * LockSeatGeometry turns width, height, density and the backdrop's perch into one sheet line, an
 * icon box and the character's spot; every layer is offset from those numbers. Layers paint in
 * call order: the painting and optional mist, the ground with the words, the clipped body, the
 * icon, the character's front and tap target, the bubble, the bottom buttons, and last the
 * emergency sheet over all. Flags such as sheetOpen and freed come from the caller, and taps, tile
 * bounds and hold cancels are handed back to it.
 */
package app.friday.feature.lock

import android.graphics.Rect
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.character.FridayCharacter
import app.friday.core.character.StandingCharacter
import app.friday.core.character.StandingCharacterFront
import app.friday.core.character.standingHeight
import app.friday.core.character.standingWidth
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.art.rememberSceneMotion
import app.friday.core.designsystem.art.sceneMotionAllowed
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.pageMargin
import app.friday.feature.home.HomeScene
import app.friday.feature.home.SceneMist
import app.friday.feature.home.ScenePainting
import app.friday.feature.home.sceneSky
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.drawCrestEdge
import app.friday.feature.tasks.rememberPageEdge
import kotlin.math.roundToInt

/**
 * The lock screen in the painted theme: the home painting behind, the locked app's icon seated on
 * the home's sheet line at the scene's perch with the character sitting in it (its body behind the
 * icon, cut by [BackClipShape], its front part over it), the title and subtitle on the page's
 * ground below, the ways past the wall or the way back, the emergency button, and the emergency
 * sheet sliding in over them. The same calls as the plain [LockScreen], without the hop: a pass
 * granted here colours the icon and opens the app at once.
 *
 * @param morning the plan gate's morning slot, where the painting's morning mist lies over it.
 */
@Composable
fun PaintedLockScreen(
    config: BlockerConfig,
    character: CharacterState,
    backdrop: HomeScene,
    page: PageLook,
    title: String,
    subtitle: String,
    icon: ImageBitmap?,
    tileDescription: String,
    emergencyLeft: Int,
    sheetOpen: Boolean,
    freed: Boolean,
    bubble: String,
    onBack: () -> Unit,
    onEmergency: () -> Unit,
    onCancel: () -> Unit,
    onGrant: (String) -> Unit,
    modifier: Modifier = Modifier,
    morning: Boolean = false,
    onTileBounds: (Rect) -> Unit = {},
    onTileTap: () -> Unit = {},
    onCharacterTap: () -> Unit = {},
    onHoldCancel: (Float) -> Unit = {},
    emergencyAvailable: Boolean = true,
    ways: (@Composable () -> Unit)? = null,
) {
    LockProbe("PaintedLockScreen")
    val labels = config.copy.labels
    val context = LocalContext.current
    val density = LocalDensity.current
    val motion = rememberSceneMotion { context.sceneMotionAllowed() }
    // Remembered once, so the grey matrix is not rebuilt on every recomposition; it is used only
    // while the icon is not freed.
    val darkened = remember { lockedIconMatrix(1f) }
    // Bottom navigation bar inset in dp; it lifts the bottom column and is passed to the sheet,
    // which reaches the window's bottom edge.
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    BoxWithConstraints(modifier.fillMaxSize().sceneSky(backdrop).semantics { paneTitle = title }) {
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        // Keyed on the pixel size, density and perch, so the seat is recomputed only when one of
        // them changes and stays equal otherwise, which keeps the back clip below remembered.
        val seat = remember(widthPx, heightPx, density.density, backdrop.perchX) {
            LockSeatGeometry(widthPx, heightPx, density.density, backdrop.perchX)
        }
        // The painting stands on the same line as on home: its ridge on the sheet line.
        val paintHeight = widthPx * backdrop.aspect
        val paintTop = (seat.line - paintHeight * backdrop.ridge).roundToInt()
        val paint = Modifier
            .fillMaxWidth()
            .height(with(density) { paintHeight.toDp() })
            .offset { IntOffset(0, paintTop) }
        // The lambda hands over the top clamped at zero, so a top of -50 is passed as 0.
        ScenePainting(backdrop, motion, paint) { paintTop.coerceAtLeast(0) }
        if (morning) SceneMist(backdrop, paint)

        // The page's ground from the line down, with the page's crest along its edge.
        val crest = page.art.current
        // A crest edge is drawn only when the page art has a current crest and the page gives a
        // rim for it; otherwise the ground falls back to a flat rectangle.
        val rim = crest?.let { page.rim(it) }
        val edge = if (crest != null && rim != null) rememberPageEdge(rim, crest) else null
        // Inside this block FridayTheme.palette is read for the ground and the words, so both take
        // the sheet palette's colours.
        ScenePalette(page.palettes.sheet) {
            val palette = FridayTheme.palette
            // Fills the whole box, then is shifted down to the line, so the ground runs from the
            // line to the window's bottom and beyond.
            Box(
                Modifier
                    .fillMaxSize()
                    .offset { IntOffset(0, seat.line.roundToInt()) }
                    .testTag(PaintedLockTags.GROUND)
                    .drawBehind {
                        if (edge != null) drawCrestEdge(this, page, edge, palette.color(ColorRole.Ground))
                        else drawRect(palette.color(ColorRole.Ground))
                    },
            )
            // The words under the icon.
            Column(
                Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(0, (seat.iconBottom + FridaySpacing.l.toPx()).roundToInt()) }
                    .padding(horizontal = pageMargin)
                    .testTag(PaintedLockTags.WORDS),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title is capped at 300 dp and the subtitle at 280 dp, so on wide windows
                // both stay centred narrow blocks under the icon.
                BasicText(
                    title,
                    Modifier.widthIn(max = 300.dp),
                    style = FridayType.title.copy(color = palette.color(ColorRole.Ink), textAlign = TextAlign.Center),
                )
                BasicText(
                    subtitle,
                    Modifier.widthIn(max = 280.dp),
                    style = FridayType.body.copy(color = palette.color(ColorRole.Muted), textAlign = TextAlign.Center),
                )
            }
        }

        // The character, standing on the line at the perch: its body behind the icon, cut to what
        // shows above the icon's top and inside its squircle.
        val scale = backdrop.skin.scale
        // The width depends only on the skin's scale, while the height also depends on the
        // character's state.
        val catWidth = standingWidth(scale)
        val catHeight = standingHeight(character, scale)
        // Centres the character on her x and stands her feet on the line: her x 540 px with a 120
        // px width gives a left of 480.
        val catAt = IntOffset(
            (seat.herX - with(density) { catWidth.toPx() } / 2f).roundToInt(),
            (seat.line - with(density) { catHeight.toPx() }).roundToInt(),
        )
        // Remembered per seat, so the clip shape changes only when the geometry does.
        val backClip = remember(seat) { BackClipShape(seat) }
        // The body is drawn before the icon, so the icon covers it, and the layer clip keeps only
        // what BackClipShape allows.
        Box(Modifier.fillMaxSize().graphicsLayer { shape = backClip; clip = true }.testTag(PaintedLockTags.BACK)) {
            StandingCharacter(character, scale, Modifier.offset { catAt })
        }

        // The locked app's icon, grey until a pass frees it.
        Box(
            Modifier
                .offset { IntOffset(seat.iconLeft.roundToInt(), seat.iconTop.roundToInt()) }
                .size(with(density) { seat.iconSize.toDp() })
                .clip(RoundedCornerShape(with(density) { seat.iconRadius.toDp() }))
                .background(FridayTheme.palette.color(ColorRole.Tile))
                .onGloballyPositioned {
                    // Reported on each global placement as an android Rect, truncated to whole
                    // pixels.
                    val r = it.boundsInWindow()
                    onTileBounds(Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt()))
                }
                .clickable(role = Role.Button, onClick = onTileTap)
                .semantics { contentDescription = tileDescription }
                .testTag(PaintedLockTags.ICON),
        ) {
            // Without a bitmap the tile shows only its background colour.
            icon?.let {
                Image(
                    it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = if (freed) null else ColorFilter.colorMatrix(darkened),
                )
            }
        }
        // The look's front part (paws over the icon's rim) and the tap target on the character.
        StandingCharacterFront(character, scale, Modifier.offset { catAt }.testTag(PaintedLockTags.FRONT))
        // Drawn fully transparent at the same offset and size as the visible character, so it only
        // takes the tap; its shadow is off as well.
        FridayCharacter(
            character,
            Modifier
                .offset { catAt }
                .size(catWidth, catHeight)
                .graphicsLayer { alpha = 0f },
            onTap = { onCharacterTap() },
            showShadow = false,
            seated = true,
        )

        // Her line above her head.
        Box(
            Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, catAt.y - 56.dp.roundToPx()) },
            contentAlignment = Alignment.TopCenter,
        ) {
            // The bubble box is placed 56 dp above the character's top, centred across the width
            // and capped at 300 dp.
            Box(Modifier.widthIn(max = 300.dp).padding(horizontal = 12.dp)) { SpeechBubble(bubble) }
        }

        // The ways past the wall, or the way back, and the emergency button at the bottom.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(start = pageMargin, end = pageMargin, bottom = navBottom + FridaySpacing.l)
                .graphicsLayer { alpha = if (sheetOpen) 0f else 1f },
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // While the sheet is open this column stays laid out but is made transparent, and the
            // back and emergency buttons are disabled; a ways slot, when given, replaces the back
            // button.
            if (ways != null) {
                ways()
            } else {
                // getValue requires a "goBack" entry in the config's labels and throws when it is
                // absent.
                PrimaryButton(
                    text = labels.getValue("goBack"),
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !sheetOpen,
                )
            }
            // When the emergency is not available the button is left out entirely rather than
            // disabled.
            if (emergencyAvailable) {
                EmergencyButton(config = config, left = emergencyLeft, enabled = !sheetOpen, onClick = onEmergency)
            }
        }

        // Drawn last so the sheet covers every layer above, in the same sheet palette as the
        // ground.
        if (sheetOpen) {
            ScenePalette(page.palettes.sheet) {
                Box(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                        .background(FridayTheme.palette.color(ColorRole.Ground))
                        .testTag("emergencySheet"),
                ) {
                    // The navigation inset is passed in because the sheet's box sits at the
                    // window's bottom edge and does not pad for the bar itself.
                    EmergencySheet(
                        config = config,
                        left = emergencyLeft,
                        onCancel = onCancel,
                        onGrant = onGrant,
                        onHoldCancel = onHoldCancel,
                        bottomInset = navBottom,
                        look = EmergencyLook.Painted,
                    )
                }
            }
        }
    }
}
