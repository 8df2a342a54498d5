package app.friday.feature.screentime

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp

import app.friday.core.character.CharacterState
import app.friday.core.character.standingHeight
import app.friday.core.character.standingWidth
import app.friday.feature.tasks.PageEdge
import app.friday.feature.tasks.PageLook

/**
 * One standing frame: the page [look], the hill [edge] and the [character] state
 * used to place the cat on the hill. Its size comes from the scale of [look]'s skin.
 */
class PaintedFrame(
    val look: PageLook,
    val edge: PageEdge,
    val character: CharacterState,
) {
    /** The scale read off [look]'s skin. */
    val scale: Float get() = look.skin.scale

    /** Whether [look] is not asleep. */
    val awake: Boolean get() = !look.asleep

    /** The cat's centre x: [CatInset] in from [width], less half the standing width. */
    fun catCentre(width: Dp): Dp {
        // Measured from the right edge: this point sits CatInset short of the width.
        val boxLeft = width - CatInset
        // Steps back half the standing width, e.g. width 360dp, CatInset 40dp, standing width 80dp
        // gives 320 − 40 = 280dp. Scale is read on each call, so the result follows the current
        // skin.
        return boxLeft - standingWidth(scale) / 2
    }

    /** The hill's top at the cat's centre. */
    fun catEdge(width: Dp): Dp = edge.at(catCentre(width).value, width.value).dp

    /**
     * The head room the cat reserves above the hill's top: its standing height less
     * the hill edge at its centre, plus [HeadClear].
     */
    fun headRoom(width: Dp): Dp =
        standingHeight(character, scale) - catEdge(width) + HeadClear

    /**
     * The clear summary's position beside the cat: [CatInset] plus the standing
     * width and [HeadClear], less [SummaryEndInset].
     */
    val clear: Dp get() = CatInset + standingWidth(scale) + HeadClear - SummaryEndInset
}
