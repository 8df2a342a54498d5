package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.friday.core.character.SceneFaceState
import app.friday.core.config.HubTokens
import app.friday.core.config.MoodId
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.fridayIndication
import app.friday.core.garden.RoomPlaces
import kotlin.math.roundToInt

/** Inset of the hero's words from its edges; the text column is sized from it. */
private val HeroTextStart = 0.dp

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
    hub: HubTokens,
    face: SceneFaceState,
    roomMood: MoodId,
    use24Hour: Boolean,
    level: String,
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
                            rim = if (garden != null) garden.ink else colors.ink,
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
                val textWidth = HeroTextStart.roundToPx() + ((width - 2 * HeroTextStart.toPx()) * 0.6f).roundToInt()
                // Only the width is capped here, so the text may report any height, and that
                // height drives the hero's height. A 560 px width gives a 336 px column.
                val text = measurables[1].measure(Constraints(maxWidth = textWidth))
                // Text taller than the art grows the hero, past a 60-unit allowance.
                val heroHold = (60f * unit).roundToInt()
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
