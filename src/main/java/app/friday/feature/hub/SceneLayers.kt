package app.friday.feature.hub

import app.friday.core.character.ScenePaws
import app.friday.core.character.ScenePose

// One scene's dressing: the room ops behind and in front of the portrait, the head spot,
// the body's pose and paws, and any extra things.
class SceneLayers(
    val back: List<RoomOp>,
    val front: List<RoomOp>,
    val head: HeadSpot,
    val pose: ScenePose,
    val paws: ScenePaws = ScenePaws.None,
    val things: List<RoomOp> = emptyList(),
)
