package app.friday.core.character

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.PathParser

/** The paws and arms drawn for [ScenePaws], built once per style (plain or doodled). */
class ScenePawsArt private constructor(doodle: Boolean) {

    /** The stretching pair, tilted outward. */
    private val stretch = listOf(
        CatPaw(-17f, 22f, 16f, 10.5f, -35f, doodle = doodle),
        CatPaw(137f, 22f, 16f, 10.5f, 35f, doodle = doodle),
    )

    /** The resting pair, drawn at [REST_Y]. */
    private val rest = listOf(
        CatPaw(23f, -1.4f, 16f, 10.5f, doodle = doodle),
        CatPaw(91f, 5f, 16f, 10.5f, doodle = doodle),
    )

    /** The motion lines beside the stretching paws. */
    private val lines: Path = doodled(PathParser().parsePathString(LINES).toPath(), doodle)

    /** The arms, from the body up to the stretching paws. */
    private val arms: Path = doodled(
        Path().apply { moveTo(30f, REST_Y); lineTo(-14f, 30f); moveTo(90f, REST_Y); lineTo(134f, 30f) },
        doodle,
    )

    /**
     * Stretch paws are drawn in body coordinates with no offset, and the motion lines go on top of
     * them.
     */
    fun drawStretch(scope: DrawScope, fur: Color) {
        for (paw in stretch) paw.draw(scope, fur)
        scope.drawPath(lines, LineInk, style = LineStroke)
    }

    /**
     * Rest paws are shifted down by REST_Y, so their own y offsets of -1.4 and 5 are measured from
     * 112.
     */
    fun drawRest(scope: DrawScope, fur: Color, skin: CatSkin) =
        scope.translate(0f, REST_Y) { for (paw in rest) paw.draw(this, fur, skin) }

    /** Draws the arms as an ink outline with fur on top. */
    fun drawArms(scope: DrawScope, fur: Color) {
        // Ink goes first, so the narrower fur stroke leaves an ink rim; reversing the order hides
        // the outline.
        scope.drawPath(arms, CatColors.ink, style = ArmInk)
        scope.drawPath(arms, fur, style = ArmFur)
    }

    companion object {
        /**
         * Under PUBLICATION, simultaneous first calls may each build an instance, but only one is
         * stored and returned from then on. Every caller shares that instance and its paths.
         */
        private val plain = lazy(LazyThreadSafetyMode.PUBLICATION) { ScenePawsArt(doodle = false) }
        private val wobbly = lazy(LazyThreadSafetyMode.PUBLICATION) { ScenePawsArt(doodle = true) }

        fun of(doodle: Boolean): ScenePawsArt = (if (doodle) wobbly else plain).value
    }
}
