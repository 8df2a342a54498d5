package app.friday.feature.hub

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.art.rememberSceneMotion
import app.friday.core.designsystem.art.sceneMotionAllowed

// The hub home screen: a greeting and hero panel, a grid of feature tiles and a
// settings card. In the landscape-wide window the hero column sits beside the
// tiles; otherwise everything stacks in one scrolling column.

private val HubMargin = 8.dp
private val GreetingGap = 12.dp
private val SectionGap = 24.dp
/**
 * The tile column is padded down by GreetingRow + GreetingGap, 32 + 12 = 44dp.
 */
private val GreetingRow = 32.dp

/**
 * The composed hub. [settled] reports when the launching transition has finished,
 * so the garden scene starts its stir once it is true.
 */
@Composable
fun HubScreen(
    ui: HubUi,
    hub: HubTokens?,
    faces: HeroFaces,
    roomMood: MoodId,
    notebookOn: Boolean,
    actions: HubActions,
    modifier: Modifier = Modifier,
    use24Hour: Boolean = ui.use24Hour ?: true,
    settled: Boolean = true,
    // Page colours for the garden scene, or null for the plain palette tint.
    colors: HubColors? = null,
    garden: GardenLook? = null,
    artSource: GardenArtSource = remember { GardenArtSource() },
) {
    val palette = FridayTheme.palette
    val context = LocalContext.current
    // Read once per context, so a change to the system setting is picked up only when the context
    // changes.
    val animationsOff = remember(context) { reducedMotion(context) }

    // Only the landscape-wide window splits into a hero column beside the tiles.
    val kind = currentWindow.kind
    val side = if (kind == WindowKind.LandscapeWide) HubLayout.side(currentWindow.width) else null
    val landscape = side != null
    // Garden art sized for the hero card it is shown in.
    val painted = rememberGarden(garden, heroCardWidth(side?.hero), animationsOff, artSource)
    // The remembered lambda reads the latest painted garden through this state, so it never has to
    // be rebuilt when the art changes.
    val currentGarden = rememberUpdatedState(painted)
    val ambient = remember(currentGarden, context) {
        {
            val live = currentGarden.value
            // Motion is allowed only while art exists, it moves and the system allows scene
            // motion. It is checked on every call, not cached.
            live != null && live.moves && sceneMotionAllowed(context)
        }
    }
    val motion = rememberSceneMotion(ambient)
    val gardenReady = painted?.art?.current != null
    // Keyed on both values, so a settle or the art's arrival reruns it. Before the launch settles
    // it does nothing.
    LaunchedEffect(settled, gardenReady) {
        // Stir the scene once the launch has settled; reruns when the art arrives.
        if (settled) motion.stir()
    }
    // Stirs again on each resume. Nothing is held, so pause and dispose have nothing to undo.
    LifecycleResumeEffect(motion) {
        motion.stir()
        onPauseOrDispose { }
    }
    // While garden art is requested but not yet painted, the passed colours are dropped and the
    // page falls back to the palette tint.
    val pageColors = colors.takeUnless { garden != null && painted == null }
    // Light status-bar icons over the scene.
    if (painted != null) SceneBarIcons(false)
    // Fades the whole hub in once its data has loaded.
    val shown by animateFloatAsState(
        targetValue = if (ui.loaded) 1f else 0f,
        animationSpec = tween(durationMillis = 200),
        label = "hub",
    )
    val backdrop = Modifier
        .fillMaxSize()
        .background(pageColors?.page ?: palette.color(ColorRole.Tint))
        .windowInsetsPadding(WindowInsets.safeDrawing)
    val page = Modifier
        .verticalScroll(rememberScrollState())
        .fridayBody(if (landscape) FridayWide.twoColumns else FridayWide.oneColumn)
        .padding(horizontal = HubMargin, vertical = FridaySpacing.s)
        .graphicsLayer { alpha = shown }

    // Before the data loads only the coloured backdrop is drawn, with no greeting, tiles or scroll
    // state.
    if (!ui.loaded) {
        Box(modifier.then(backdrop))
        return
    }

    // The same greeting and hero either sit beside the tiles or over the full page,
    // depending on the window.
    val header = @Composable { HubGreeting(ui, pageColors, palette, actions) }
    val hero = @Composable {
        HubHeroPanel(ui, settled, actions, painted, hub, faces, roomMood, use24Hour, motion)
    }
    // The split layout's own count wins; otherwise 3 columns in a wide window and 2 elsewhere.
    val columns = side?.columns ?: if (kind.wide) 3 else 2
    when {
        side != null -> {
            Box(modifier.then(backdrop), contentAlignment = Alignment.Center) {
                Row(
                    page,
                    horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Hero column at the side's fixed hero width.
                    Column(
                        Modifier.width(side.hero),
                        verticalArrangement = Arrangement.spacedBy(SectionGap),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        header()
                        hero()
                    }
                    // Tiles and settings fill the rest, pushed down past the greeting row.
                    Column(
                        Modifier.weight(1f).padding(top = GreetingRow + GreetingGap),
                        verticalArrangement = Arrangement.spacedBy(SectionGap),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Tiles(ui, hub, notebookOn, use24Hour, actions, pageColors, columns)
                        SettingsCard(ui, use24Hour, actions.onSettings, pageColors)
                    }
                }
            }
        }
        kind.wide -> {
            // Wide window without the split: one centred column.
            Box(modifier.then(backdrop), contentAlignment = Alignment.Center) {
                Column(page, verticalArrangement = Arrangement.spacedBy(SectionGap), horizontalAlignment = Alignment.Start) {
                    header()
                    hero()
                    Tiles(ui, hub, notebookOn, use24Hour, actions, pageColors, columns)
                    SettingsCard(ui, use24Hour, actions.onSettings, pageColors)
                }
            }
        }
        else -> {
            // Narrow window: backdrop and page go on one column, so it scrolls edge to edge
            // without centring.
            Column(modifier.then(backdrop).then(page), verticalArrangement = Arrangement.spacedBy(SectionGap), horizontalAlignment = Alignment.Start) {
                header()
                hero()
                Tiles(ui, hub, notebookOn, use24Hour, actions, pageColors, columns)
                SettingsCard(ui, use24Hour, actions.onSettings, pageColors)
            }
        }
    }
}
