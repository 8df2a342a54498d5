package app.friday.core.character

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import kotlin.LazyThreadSafetyMode

/**
 * The cat's tail, drawn as a thick rounded tube: a dark ink rim stroked under a narrower fur stroke.
 *
 * Each pose is a path "d" in the tail's own viewBox; [fit] maps that box onto the cat.
 */
internal object CatTailArt {

    /** Outer rim and inner fur strokes; the rim shows as the outline around the fur. */
    private val ink = Stroke(width = 17f, cap = StrokeCap.Round)
    private val fur = Stroke(width = 10f, cap = StrokeCap.Round)

    /** Maps the tail's viewBox onto the cat. */
    val fit = ViewBoxFit(100f, -80f, 70f, 130f, 65f, 121f)

    /**
     * One lazy path per pose, indexed by ordinal and parsed and wobbled on first use only;
     * PUBLICATION lets racing threads each parse, but all then read the same stored value.
     * Hidden's null d stays null.
     */
    private val paths = CatTailPose.entries.map { pose ->
        lazy(LazyThreadSafetyMode.PUBLICATION) {
            pose.d?.let { d -> PathParser().parsePathString(d).toPath().wobble(1) }
        }
    }

    /** The cached, wobbled outline for [pose]; null when hidden. */
    fun path(pose: CatTailPose): Path? = paths[pose.ordinal].value

    /**
     * Draws [path] in the current fitted frame as an ink rim under a fur stroke. A plain [skin] uses the
     * plain strokes; any other skin is painted through its own fill, with the rim scaled by its ink width.
     */
    fun DrawScope.tube(path: Path, skin: CatSkin) {
        if (skin.plain) {
            // The rim goes first so the narrower fur stroke covers its middle, leaving 3.5 px of
            // ink on each side.
            drawPath(path, CatColors.ink, style = ink)
            drawPath(path, CatColors.fur, style = fur)
            return
        }
        // Rebuild the rim stroke only when the skin's ink width changes.
        if (skin.inkWidth != thinFor) {
            // Rim width runs from the fur width to the full ink width: inkWidth 0.5 gives 10 + 7 *
            // 0.5 = 13.5; at 0 no rim shows.
            thinInk = Stroke(fur.width + (ink.width - fur.width) * skin.inkWidth, cap = StrokeCap.Round)
            thinFor = skin.inkWidth
        }
        drawSkinned(path, CatColors.ink, thinInk, skin, null)
        drawSkinned(path, CatColors.fur, fur, skin, null)
    }

    /**
     * Starts at 1 to match thinInk = ink, since inkWidth 1 gives exactly 17.
     */
    private var thinFor: Float = 1f
    private var thinInk: Stroke = ink
}
