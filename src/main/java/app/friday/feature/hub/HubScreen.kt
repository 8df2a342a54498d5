package app.friday.feature.hub

import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.friday.core.character.SceneFaceState
import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.config.MoodId
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.art.sceneMotionAllowed
import app.friday.feature.talk.reducedMotion
import app.friday.core.designsystem.art.rememberSceneMotion
import app.friday.core.designsystem.art.sceneMotionAllowed
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.currentPane
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.fridayIndication
import app.friday.core.garden.RoomPlaces
import app.friday.core.garden.ThingKind
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/**
 * Tile column counts for the grid; the wide value adds one column to the phone value.
 */
const val PHONE_TILE_COLUMNS = 2
const val WIDE_TILE_COLUMNS = 3

val hubMargin = 12.dp
private val GreetingInset = 8.dp

val tileGap = 10.dp
val tileHeight = 88.dp
val tileCorner = 16.dp
val cardCorner = 20.dp

internal val HeroWide = 480.dp


private const val MIST_REACH = 4096f
private val MistFade = 72.dp
private const val TITLE_END_Y = 60f
private const val HERO_TEXT_SHARE = 0.6f
/**
 * Copies the shared title style with only size and line height changed; 32sp lines over 26sp
 * glyphs leave 6sp of leading.
 */
private val GreetingType: TextStyle = FridayType.title.copy(fontSize = 26.sp, lineHeight = 32.sp)
private val HeroTextTop = 16.dp
private val HeroTextStart = 18.dp
private const val FADE_MS = 200


// The hub home screen: a greeting and hero panel, a grid of feature tiles and a
// settings card. In the landscape-wide window the hero column sits beside the
// tiles; otherwise everything stacks in one scrolling column.

private val GreetingGap = 12.dp
private val SectionGap = 24.dp

/** The greeting's own spacing, as its piece had it (the page layout's gaps above differ). */
private val HeaderGreetingGap = 16.dp
private val HeaderSectionGap = 14.dp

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
    val animationsOff = remember(context) { context.reducedMotion() }

    // Only the landscape-wide window splits into a hero column beside the tiles.
    val kind = currentWindow.kind
    val side = if (kind == WindowKind.LandscapeWide) HubLayout.side(currentWindow.width.value) else null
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
            live != null && live.moves && context.sceneMotionAllowed()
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
        animationSpec = tween(durationMillis = FADE_MS),
        label = "hub",
    )
    val backdrop = Modifier
        .fillMaxSize()
        .background(pageColors?.page ?: palette.color(ColorRole.Tint))
        .windowInsetsPadding(WindowInsets.safeDrawing)
    val page = Modifier
        .verticalScroll(rememberScrollState())
        .fridayBody(if (landscape) FridayWide.twoColumns else FridayWide.oneColumn)
        .padding(horizontal = hubMargin, vertical = FridaySpacing.s)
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
    val columns = side?.columns ?: if (kind.wide) WIDE_TILE_COLUMNS else PHONE_TILE_COLUMNS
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

// Header, room and hero sections of the hub screen and the greeting text they use.

@Composable
private fun HubGreeting(
    ui: HubUi,
    pageColors: HubColors?,
    palette: AnimatedPalette,
    actions: HubActions,
) {
    val greeting = greetingText(ui)
    Header(
        text = greeting,
        ink = pageColors?.ink ?: palette.color(ColorRole.Ink),
        onSearch = actions.onSearch,
        modifier = Modifier.padding(bottom = HeaderGreetingGap - HeaderSectionGap),
    )
}

// The crossfade keyed on the scene's kind and light is an experimental transition API.
@OptIn(ExperimentalAnimationApi::class)
@Composable
private fun HubHeroPanel(
    ui: HubUi,
    settled: Boolean,
    actions: HubActions,
    painted: Garden?,
    hub: HubTokens?,
    faces: HeroFaces,
    roomMood: MoodId,
    use24Hour: Boolean,
    motion: SceneMotion,
) {
    // Things count as in view only once a scene is known: with a painted
    // garden that needs its light, otherwise any kind but Block.
    val kind = ui.scene?.kind
    val thingsInView = ui.room.ready &&
        ui.room.things.isNotEmpty() &&
        kind != null &&
        if (painted != null) painted.light != null else kind != SceneKind.Block
    // Created outside the scene block, so both the outgoing and the incoming Hero share this one
    // player during a crossfade.
    val player = rememberRoomPlayer(
        room = ui.room,
        thingsInView = thingsInView,
        settled = settled,
        onRoomShown = actions.onRoomShown,
    )
    // Only a change of scene kind or light starts the 900 ms crossfade; other scene changes redraw
    // in place. Each Hero gets no focus level while focus is Off.
    ui.scene?.let { scene ->
        updateTransition(scene, label = "hero").Crossfade(
            animationSpec = tween(durationMillis = 900),
            contentKey = { it.kind to it.light },
        ) { s ->
            Hero(
                scene = s,
                room = ui.room,
                player = player,
                hub = hub,
                face = faces.remember(roomMood),
                roomMood = roomMood,
                use24Hour = use24Hour,
                level = focusLevelName(ui.focus.level).takeIf { ui.focus.level != FocusLevel.Off },
                onTap = actions.onHero,
                garden = painted,
                motion = motion,
            )
        }
    }
    // Shown whether or not a scene is known.
    if (!ui.signedIn) {
        SignInCard(onSignIn = actions.onSignIn)
    }
}

@Composable
private fun greetingText(ui: HubUi): String {
    val greeting = stringResource(
        when (ui.greeting) {
            Greeting.Morning -> R.string.hub_greeting_morning
            Greeting.Afternoon -> R.string.hub_greeting_afternoon
            Greeting.Evening -> R.string.hub_greeting_evening
        }
    )
    // A null, empty or whitespace-only name falls back to the plain greeting; otherwise the
    // trimmed name is inserted.
    return ui.name?.trim()?.takeIf { it.isNotEmpty() }
        ?.let { stringResource(R.string.hub_greeting_named, greeting, it) }
        ?: greeting
}

// Header row of the hub screen: a single-line heading and a round search button.
@Composable
private fun Header(
    text: String,
    ink: Color,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the heading only the width left after the 48.dp button, so a long
        // greeting ellipsizes on one line instead of pushing the button out of the row.
        BasicText(
            text = text,
            modifier = Modifier.weight(1f).padding(start = GreetingInset)
                .semantics { heading() },
            style = GreetingType.copy(color = ink),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Read here because stringResource is composable and cannot be called inside the semantics
        // block.
        val searchLabel = stringResource(R.string.hub_search)
        // Clipped to a circle before clickable so the pressed indication stays inside the round
        // 48.dp touch area.
        Box(
            modifier = Modifier.size(48.dp).clip(CircleShape)
                .clickable(
                    interactionSource = null,
                    indication = fridayIndication(CircleShape, color = ink),
                    role = Role.Button,
                    onClick = { onSearch() },
                )
                .semantics {
                    // The button shows only a glyph, so this label is what screen readers
                    // announce.
                    contentDescription = searchLabel
                },
            contentAlignment = Alignment.Center,
        ) {
            FridayGlyph(FridayIcon.Search, ink, size = 24.dp)
        }
    }
}

/** Inset of the hero's words from its edges; the text column is sized from it. */

/**
 * The hub's hero: the scene art (a garden when one is given, otherwise the room scene), the two
 * lines of words over it and, when the scene can be tapped, an arrow in the corner. The whole hero
 * is one merged accessibility node that speaks the words and, where it counts, the room.
 */
@Composable
private fun Hero(
    scene: HeroScene,
    room: RoomUi,
    player: RoomPlayer,
    hub: HubTokens?,
    face: SceneFaceState,
    roomMood: MoodId,
    use24Hour: Boolean,
    level: String?,
    onTap: (HeroTap) -> Unit,
    // When given, the garden replaces the room scene and its words take the garden's ink.
    garden: Garden? = null,
    // Stirs the garden where the hero is touched; only used together with a garden.
    motion: SceneMotion? = null,
) {
    val colors = roomColors(hub, scene.light)
    // Furniture spots are only placed for the room scene; the garden draws its own.
    val things = room.things
    val spots = remember(garden, things) {
        if (garden == null) RoomPlaces.place(room.things) else emptyList()
    }
    val layers = remember(scene, colors, spots) { sceneLayers(scene, colors, spots) }
    val (line, under) = heroWords(scene.line, use24Hour, level)
    val tap = scene.tap
    // The room named for the spoken description: a garden only names it when lit, a Block scene never.
    val inRoom = when {
        // A garden without light adds nothing about the room to the spoken text.
        garden != null -> garden.light?.let { roomWords(room, R.string.hub_garden_label) }
        scene.kind != SceneKind.Block -> roomWords(room)
        else -> null
    }
    // The spoken text joins the lines as sentences and adds the room as a sentence of its own.
    val words = listOfNotNull(line, under).joinToString(". ")
    // A trailing '.', '!' or '?' already ends the sentence. "Hi!" becomes "Hi! <room>" rather than
    // "Hi!. <room>".
    val spoken = if (inRoom == null) words else
        if (words.endsWith('.') || words.endsWith('!') || words.endsWith('?')) "$words $inRoom"
        else "$words. $inRoom"
    Layout(
        content = {
            if (garden != null) {
                GardenScene(garden, room, face, roomMood, player = player, motion = motion)
                // A mist of 0 gives no backing behind the words.
                HeroText(line, under, garden.ink,
                    if (garden.mist > 0f) garden.page.copy(alpha = garden.mist) else null,
                    painted = true)
            } else {
                RoomScene(layers, colors, face, roomMood, player = player)
                HeroText(line, under, colors.ink)
            }
            // The arrow is a glyph, not a button with a label.
            if (tap != null) {
                Box(
                    Modifier.padding(12.dp).size(32.dp).clip(CircleShape)
                        .background(if (garden != null) garden.button else colors.ink),
                    contentAlignment = Alignment.Center,
                ) {
                    FridayGlyph(
                        FridayIcon.Arrow,
                        if (garden != null) garden.page else colors.wall,
                        size = 18.dp,
                    )
                }
            }
        },
        // One merged semantics stop for the whole hero; it keeps the click when there is a tap.
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .then(if (garden != null && motion != null) Modifier.stirOnTouch(motion) else Modifier)
            .then(
                if (tap != null)
                    Modifier.clickable(
                        interactionSource = null,
                        indication = fridayIndication(
                            RoundedCornerShape(24.dp),
                            color = if (garden != null) garden.ink else colors.ink,
                        ),
                        role = Role.Button,
                    ) { onTap(tap) }
                else Modifier,
            )
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        // Slots: 0 is the art, 1 the words, 2 the optional arrow.
        measurePolicy = remember(garden) {
            // The policy only branches on whether a garden is given, so it is rebuilt when the
            // garden changes.
            MeasurePolicy { measurables, constraints ->
                // The room art is authored on a 280-unit wide grid.
                val width = constraints.maxWidth
                val unit = width / 280f
                // A garden hero is 73.5% of the width, so 560 px gives 412 px. The room hero is
                // 232 units high.
                val heroHeight = (if (garden != null) width * 0.735f else 232f * unit).roundToInt()
                // The text keeps to its own column instead of running under the arrow.
                val textWidth = HeroTextStart.roundToPx() + ((width - 2 * HeroTextStart.toPx()) * HERO_TEXT_SHARE).roundToInt()
                // Only the width is capped here, so the text may report any height, and that
                // height drives the hero's height. A 560 px width gives a 336 px column.
                val text = measurables[1].measure(Constraints(maxWidth = textWidth))
                // Text taller than the art grows the hero, past a 60-unit allowance.
                val heroHold = (TITLE_END_Y * unit).roundToInt()
                // With a 560 px width, unit is 2 and the room hero is 464 px high. The hold is 120
                // px, so text 150 px high makes it 494 px. Text of 120 px or less leaves it at
                // 464.
                val height = maxOf(heroHeight, text.height + heroHeight - heroHold)
                // The art is forced to the final height, so it fills a hero that has grown for its
                // text.
                val art = measurables[0].measure(Constraints.fixed(width, height))
                // Slot 2 exists only when there is a tap. It is measured unconstrained and keeps
                // its own fixed size.
                val tap = measurables.getOrNull(2)?.measure(Constraints())
                layout(width, height) {
                    art.place(0, 0)
                    // The words are placed after the art, so they draw on top of it.
                    text.place(0, 0)
                    // The arrow sits in the bottom-end corner.
                    if (tap != null) tap.place(width - tap.width, height - tap.height)
                }
            }
        },
    )
}

@Composable
private fun HeroText(
    line: String,
    under: String?,
    ink: Color,
    mist: Color? = null,
    painted: Boolean = false,
) {
    Column(
        Modifier
            .then(
                if (mist != null) {
                    // This sits before the padding modifier, so the mist also covers the start and
                    // top insets, not just the text.
                    Modifier.drawBehind { drawMist(mist, MistFade.toPx()) }
                } else {
                    Modifier
                },
            )
            .padding(start = HeroTextStart, top = HeroTextTop),
    ) {
        BasicText(
            text = line,
            style = FridayType.title.copy(color = ink),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        if (under != null) {
            // The second line keeps the ink, dimmed to 85% unless the hero is painted.
            BasicText(
                text = under,
                style = FridayType.bodySmall.copy(color = if (painted) ink else ink.copy(alpha = 0.85f)),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/**
 * Paints a solid [color] band over the whole area (widened by 4096px to the right), then a
 * vertical fade from [color] to transparent over [fade] pixels below it.
 */
private fun DrawScope.drawMist(
    color: Color,
    fade: Float,
) {
    // For example, a width of 360 gives a 4456px band starting at x = 0.
    val wide = size.width + MIST_REACH
    val h = size.height
    drawRect(color, size = Size(wide, h))
    // The fade starts at the bottom edge and is placed below the measured area, so it spills
    // outside the column's bounds. With a height of 200 and a fade of 48, it spans y 200 to 248.
    drawRect(
        brush = Brush.verticalGradient(
            listOf(color, color.copy(alpha = 0f)),
            startY = h,
            endY = h + fade,
        ),
        topLeft = Offset(0f, h),
        size = Size(wide, fade),
    )
}

/**
 * Width of the hero card in pixels: [hero] when given, otherwise the one-column body width
 * less the hub margin on both sides.
 */
@Composable
private fun heroCardWidth(hero: Dp?): Int {
    val density = LocalDensity.current
    if (hero != null) {
        return with(density) { hero.roundToPx() }
    }
    val body = FridayWide.bodyWidthPx(currentPane.widthPx, density.density, FridayWide.oneColumn)
    // The doubled margin is rounded once. At density 1.5, a 5dp margin gives 15 px; rounding each
    // side separately would give 16.
    return body - with(density) { (2 * hubMargin).roundToPx() }
}

/**
 * Spoken summary of a room's things, joined into [label]; null when the room holds nothing.
 */
@Composable
fun roomWords(room: RoomUi, label: Int = R.string.hub_room_label): String? {
    // An empty room yields null rather than a label with nothing inside.
    if (room.things.isEmpty()) return null
    val parts = room.things.map { thing ->
        if (thing.kind == ThingKind.Plant) {
            // Plants use units as both the plural quantity and the shown number, so the wording
            // follows the streak length.
            pluralStringResource(R.plurals.hub_room_streak, thing.units, thing.title, thing.units)
        } else {
            stringResource(R.string.hub_room_count, thing.title, thing.done, thing.target)
        }
    }
    return stringResource(label, parts.joinToString(". "))
}

/**
 * Title and optional subtitle for the hero block.
 */
@Composable
@ReadOnlyComposable
fun heroWords(line: HeroLine, use24Hour: Boolean, level: String?): Pair<String, String?> =
    when (line) {
        HeroLine.YesterdayFirst ->
            stringResource(R.string.hub_hero_yesterday) to stringResource(R.string.hub_hero_yesterday_under)
        HeroLine.Drafting -> stringResource(R.string.hub_hero_drafting) to null
        is HeroLine.Draft -> stringResource(R.string.hub_hero_plan) to line.firstLine
        is HeroLine.Block -> line.task to if (level != null) {
            pluralStringResource(R.plurals.hub_hero_block_under, line.minutesLeft, line.minutesLeft, level)
        } else {
            pluralStringResource(R.plurals.hub_hero_block_left, line.minutesLeft, line.minutesLeft)
        }
        is HeroLine.Next ->
            stringResource(R.string.hub_hero_next, line.task, clock(line.start, use24Hour)) to if (line.total > 0) {
                // The plural form follows total, not done, so "0 of 1" and "1 of 1" pick the same
                // form. This branch runs only when total is above zero; otherwise the alone text
                // is shown.
                pluralStringResource(R.plurals.hub_hero_next_under, line.total, line.done, line.total)
            } else {
                stringResource(R.string.hub_hero_next_alone)
            }
        is HeroLine.Done ->
            pluralStringResource(R.plurals.hub_hero_done, line.count, line.count) to
                stringResource(R.string.hub_hero_done_under)
        HeroLine.Checkin ->
            stringResource(R.string.hub_hero_checkin) to stringResource(R.string.hub_hero_checkin_under)
        is HeroLine.Night ->
            stringResource(R.string.hub_hero_night) to
                stringResource(R.string.hub_hero_night_under, clock(line.wake, use24Hour))
        is HeroLine.Rest -> if (line.care) {
            stringResource(R.string.hub_hero_care) to null
        } else {
            stringResource(R.string.hub_hero_rest) to stringResource(R.string.hub_hero_rest_under)
        }
        HeroLine.Ask -> stringResource(R.string.hub_hero_ask) to null
        is HeroLine.Date -> line.day.format(DateTimeFormatter.ofPattern("EEEE, d MMMM")) to null
    }

/**
 * Corner radius shared by the hub's cards.
 */

/**
 * The whole card is one button that calls onSignIn; the pill on the right has no handler of its
 * own.
 */
@Composable
private fun SignInCard(onSignIn: () -> Unit) {
    val palette = FridayTheme.palette
    val shape = RoundedCornerShape(tileCorner)
    val a11yLabel = stringResource(R.string.hub_sign_in_title)
    // Modifier order matters: clip comes before background and clickable so the fill and ripple
    // follow the shape, and padding comes after clickable so the padded area also takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(palette.color(ColorRole.Sheet))
            .clickable(role = Role.Button, onClick = { onSignIn() })
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column the leftover width, so the pill keeps its own size.
        Column(modifier = Modifier.weight(1f)) {
            BasicText(
                text = a11yLabel,
                style = FridayType.label.copy(color = palette.color(ColorRole.SheetInk)),
            )
            BasicText(
                text = stringResource(R.string.hub_sign_in_body),
                style = FridayType.caption.copy(color = palette.color(ColorRole.SheetMuted)),
            )
        }
        Spacer(Modifier.width(FridaySpacing.m))
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(palette.color(ColorRole.Ink))
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            // Shows the same title string as the label above.
            BasicText(
                text = a11yLabel,
                style = FridayType.caption.copy(color = palette.color(ColorRole.BtnInk)),
            )
        }
    }
}
