package app.friday.feature.hub

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

import app.friday.core.character.SceneFace
import app.friday.core.character.SceneFaceState
import app.friday.core.character.ScenePaws
import app.friday.core.character.ScenePose
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.HubTokens
import app.friday.core.config.MoodId
import app.friday.core.config.ResolvedPalette
import app.friday.core.designsystem.FridayTheme
import app.friday.core.garden.ThingSpot

/** Height of the room art, in art px. */
const val ART_H = 232f

/** Width of the room art, in art px. */
const val ART_W = 280f

/** Test tag of the room. */
const val ROOM_TAG = "hub-room"

/** Head height of the scenes seated at the desk, in art px. */
private const val DESK_HEAD_HEIGHT = 51.5f

/** Head y of the scenes seated at the desk, in art px. */
private const val DESK_HEAD_Y = 109f

/** How far a day floor is tinted toward the palette's deep colour. */
private const val FLOOR_MOOD = 0.10f

/** How far a dim room's floor darkens from its wall toward black. */
private const val DIM_FLOOR = 0.15f

/** Tint luminance below which a day room counts as dim. */
private const val DIM_PAGE_LUMINANCE = 0.2

/** Art y where the floor starts. */
private const val FLOOR_TOP = 208f

/** Lamp x when a thing stands on the floor. */
private const val LAMP_BESIDE_PLANT = 60f

/** How far a day wall is blended from the soft toward the deep colour. */
private const val WALL_DEPTH = 0.10f

/**
 * Builds the room for a scene: the art behind the face, the art in front
 * of it, the head spot, the pose and the paws. Placed things are drawn as
 * an extra layer over the front; a Block scene shows none of them.
 */
fun sceneLayers(
    scene: HeroScene,
    colors: RoomColors,
    spots: List<ThingSpot> = emptyList(),
): SceneLayers {
    val art = RoomArt(colors)
    val window = scene.light
    val safePlacement = scene.kind != SceneKind.Block
    // A Block scene always gets an empty list, so it has no things layer and keeps its plant.
    val placements = spots.takeIf { safePlacement }.orEmpty()
    fun plant(x: Float) {
        // Any placed thing, not only a floor one, hides the plant.
        if (placements.isEmpty()) art.plant(x)
    }
    // With a thing on the floor, the lamp stands further right.
    val onFloor = placements.any { it is ThingSpot.Floor }
    // 60 art px with a floor thing, 48 otherwise; only the Checkin and Night lamps use it.
    val lampX = if (onFloor) LAMP_BESIDE_PLANT else 48f
    val pane: () -> Unit = {
        if (window == SceneLight.Morning) art.sunrise() else art.sun(232f, 38f, 10f)
    }
    val layers = when (scene.kind) {
        SceneKind.Block -> {
            // The laptop goes in front of her, the timer behind.
            art.timer(238f, 34f, (scene.line as? HeroLine.Block)?.left ?: 1f)
            // Whatever is drawn before each take() becomes the back layer, behind the face; what
            // follows until the next take() is the front. Moving a call across a take() moves that
            // prop across the face.
            val back = art.take()
            art.laptop(84f, 60f)
            art.desk()
            art.mug(170f)
            SceneLayers(back, art.take(), HeadSpot(116f, 86f, 46f), ScenePose.Down, ScenePaws.None)
        }
        SceneKind.Morning -> {
            art.window(pane)
            plant(28f)
            // The bed goes behind her, the blanket over her.
            art.bedBack(118f, 120f)
            val back = art.take()
            art.blanket(118f, 114f, colors.prop("blanketMorning"))
            SceneLayers(back, art.take(), HeadSpot(118f, 124f, 42f), ScenePose.Yawn, ScenePaws.Stretch)
        }
        SceneKind.Next -> {
            art.window(pane)
            val back = art.take()
            art.desk()
            art.clock(68f, 87f)
            art.mug(184f)
            SceneLayers(back, art.take(), HeadSpot(118f, DESK_HEAD_Y, DESK_HEAD_HEIGHT), ScenePose.Think)
        }
        SceneKind.Done -> {
            art.window(pane)
            art.confetti()
            val back = art.take()
            art.desk()
            art.checklist()
            SceneLayers(back, art.take(), HeadSpot(112f, DESK_HEAD_Y, DESK_HEAD_HEIGHT), ScenePose.Room)
        }
        SceneKind.Rest -> {
            art.window(pane)
            art.bedBack(122f, 118f)
            val back = art.take()
            art.blanket(122f, 118f, colors.prop("blanketRest"))
            art.cup(188f)
            // Only care == true gives the soft pose; false or null gives Room.
            val soft = (scene.line as? HeroLine.Rest)?.care == true
            SceneLayers(back, art.take(), HeadSpot(122f, 126f, 42f),
                if (soft) ScenePose.Soft else ScenePose.Room)
        }
        SceneKind.Checkin -> {
            art.window { art.moon(222f, 38f) }
            art.floorLamp(lampX, true)
            art.bedBack(130f, 114f)
            val back = art.take()
            art.blanket(130f, 114f, colors.prop("blanketEvening"))
            SceneLayers(back, art.take(), HeadSpot(130f, 122f, 44f), ScenePose.Room)
        }
        SceneKind.Night -> {
            art.window {
                art.moon(222f, 40f)
                art.stars()
            }
            art.floorLamp(lampX, false)
            art.bedBack(130f, 112f)
            val back = art.take()
            art.blanket(130f, 108f, colors.prop("blanketNight"))
            art.zz()
            SceneLayers(back, art.take(), HeadSpot(130f, 118f, 44f), ScenePose.Room, ScenePaws.None)
        }
        SceneKind.Default -> {
            art.window(pane)
            plant(22f)
            val back = art.take()
            art.desk()
            art.mug(176f)
            SceneLayers(back, art.take(), HeadSpot(122f, DESK_HEAD_Y, DESK_HEAD_HEIGHT), ScenePose.Room)
        }
    }
    // things() draws after the front take, so the last take() below holds only the placed things.
    if (placements.isEmpty()) return layers
    art.things(placements, colors)
    return SceneLayers(layers.back, layers.front, layers.head, layers.pose, layers.paws, art.take())
}

/** The room's palette, resolved for the live theme and the live light. */
@Composable
fun roomColors(hub: HubTokens?, light: SceneLight): RoomColors {
    val t = FridayTheme.palette.target
    // Keyed on the target palette, so a theme change rebuilds the colours.
    return remember(hub, light, t) { roomColorsOf(hub, light, t) }
}

/**
 * Evening and night take their wall, floor and ink from the hub's light
 * group; a day under a dark tint counts as dim, loads the dim group and
 * darkens its floor from the wall.
 */
fun roomColorsOf(hub: HubTokens?, light: SceneLight, palette: ResolvedPalette): RoomColors {
    fun hex(role: ColorRole) = Color(palette.get(role).value)
    val night = light == SceneLight.Evening || light == SceneLight.Night
    val dim = !night && palette.get(ColorRole.Tint).luminance() < DIM_PAGE_LUMINANCE
    // The key is the lowercased light name, with "Dim" added on a dim day, e.g. "morningDim".
    // Evening and night never get the suffix, since dim needs a day light.
    val parts = hub?.light?.get(light.name.lowercase() + if (dim) "Dim" else "").orEmpty()
    // A missing or unparseable token uses the fallback.
    fun token(id: String, fallback: Color) = parts[id]?.let(::parseColor) ?: fallback
    val wallSrc = if (night) token("wall", Color(0xFF1F2030))
        else lerp(hex(ColorRole.Soft), hex(ColorRole.Deep), WALL_DEPTH)
    val floorSrc = when {
        night -> token("floor", Color(0xFF2A2B3D))
        // A dim floor is the wall blended 15% toward black, ignoring any floor token.
        dim -> lerp(wallSrc, Color.Black, DIM_FLOOR)
        else -> lerp(token("floor", Color(0xFFE9C98A)), hex(ColorRole.Deep), FLOOR_MOOD)
    }
    // On key clashes the dim prop wins, as the right-hand map of plus overrides the left.
    val props = hub?.props.orEmpty() + (if (dim) hub?.propsDim.orEmpty() else emptyMap())
    // The pot colour comes from the plain props only, never from the dim ones.
    return RoomColors(
        wallSrc,
        token("sky", Color(0xFFBFE0F7)),
        floorSrc,
        token("wood", Color(0xFFC99A4B)),
        token("woodDark", Color(0xFFB4863C)),
        if (night) token("ink", Color.White) else hex(ColorRole.Ink),
        parseColors(props),
        night || dim,
        parseColors(hub?.propsDim.orEmpty()),
        hub?.props?.get("pot")?.let(::parseColor),
    )
}

/** Unparseable colours show as magenta. */
private fun parseColors(texts: Map<String, String>): Map<String, Color> =
    texts.mapValues { parseColor(it.value) ?: Color.Magenta }

/**
 * Returns null when the text does not parse.
 */
fun parseColor(text: String): Color? = FridayColor.parse(text)?.let { Color(it.value) }

/**
 * The room, drawn. Everything is laid out in art px of an [ART_W]-wide
 * room, scaled to the box width and anchored at the box bottom. The face
 * and the paws sit in their own boxes at the scene's head spot.
 */
@Composable
fun RoomScene(
    layers: SceneLayers,
    colors: RoomColors,
    face: SceneFaceState,
    roomMood: MoodId,
    modifier: Modifier = Modifier,
    player: RoomPlayer? = null,
) {
    val measurer = rememberTextMeasurer()
    val paint = remember(measurer, player) { RoomPaint(measurer, player) }
    BoxWithConstraints(modifier.testTag(ROOM_TAG)) {
        // Dp per art px. For a 360 dp wide box, u is about 1.29 dp and the art is about 298 dp
        // tall.
        val u = maxWidth / ART_W
        // The art is bottom-anchored; when the box is shorter than the scaled art, top is negative
        // and the art's top rises above the box.
        val top = maxHeight - u * ART_H
        val headHeight = u * layers.head.height
        // The face box keeps the face's own width-to-height ratio.
        val headWidth = remember(face, headHeight) { headHeight * (1.dp / face.height(1.dp)) }
        // Centres the face box on the head spot's x.
        val headX = u * layers.head.x - headWidth / 2
        // The head box's bottom sits 74 art px below the head spot's y.
        val headY = top + u * (layers.head.y + 74f) - headHeight
        Canvas(Modifier.fillMaxSize()) {
            drawRect(colors.wall)
            val unit = u.toPx()
            // The floor rect is the box size but starts at art y 208, so it runs past the bottom.
            drawRect(colors.floor, topLeft = Offset(0f, FLOOR_TOP * unit + top.toPx()), size = size)
            val shift = top.toPx()
            withTransform({ translate(top = shift); scale(unit, unit, Offset.Zero) }) {
                layers.back.drawAll(this, paint)
            }
        }
        // Sibling order sets the stacking: back canvas, then face, then front canvas and things,
        // then paws.
        Box(Modifier.offset(headX, headY)) {
            SceneFace(face, roomMood, layers.pose, headWidth)
        }
        Canvas(Modifier.fillMaxSize()) {
            val unit = u.toPx()
            val shift = top.toPx()
            // Must match the back canvas's transform so the front art lines up with the back.
            withTransform({ translate(top = shift); scale(unit, unit, Offset.Zero) }) {
                layers.front.drawAll(this, paint)
                layers.things.drawAll(this, paint)
            }
        }
        // The paws share the face's box, over the front art.
        if (layers.paws != ScenePaws.None) {
            Box(Modifier.offset(headX, headY)) {
                ScenePaws(face, layers.paws, headWidth)
            }
        }
    }
}
