package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Paint

/** Left paw x in design units. */
const val PAW_LEFT_X = 23f

/** Right paw x in design units. */
const val PAW_RIGHT_X = 91f

/** Resting paw x radius in design units. */
const val PAW_RX = 16f

/** Resting paw y radius in design units. */
const val PAW_RY = 10.5f

/**
 * How present the paws are: 0 when there's nothing to show, otherwise the perch presence times the face's alpha.
 */
fun CharacterState.catPawsShown(): Float {
    val p = perch ?: return 0f
    // A hidden pose reports 0 even while the perch is fully present.
    if (CatPawPose.of(p.tail) == CatPawPose.Hidden) return 0f
    return p.presence * face.alpha
}

/**
 * Friday's paws as a modifier layer drawn behind the content. While the combined alpha is below 1 the paws are
 * painted through one layer at that alpha so the overlapping linework fades as a single group.
 */
fun Modifier.catPaws(state: CharacterState, fade: () -> Float): Modifier = this.drawWithCache {
    // Allocated once per cache; only its alpha changes per frame.
    val fadePaint = Paint()
    onDrawBehind {
        val p = state.perch ?: return@onDrawBehind
        val pose = CatPawPose.of(p.tail)
        if (pose == CatPawPose.Hidden) return@onDrawBehind
        // Perch presence × face alpha × the caller's fade.
        val presence = p.presence * state.face.alpha * fade()
        if (presence <= 0f) return@onDrawBehind
        // At full presence the offscreen layer is skipped and the paws draw straight onto the
        // canvas.
        if (presence >= 1f) {
            val canvas = drawContext.canvas
            canvas.save()
            CatPawsArt.fit.enter(canvas, density)
            // Clamping keeps the right paw between its rest height and the left paw's height.
            CatPawsArt.draw(this, pose, state.skin, state.pawsLevel().coerceIn(0f, 1f))
            canvas.restore()
        } else {
            fadePaint.alpha = presence
            // Overlapping strokes inside this layer composite once at the fade alpha, so overlaps
            // don't darken.
            drawContext.canvas.saveLayer(FadeBounds, fadePaint)
            val canvas = drawContext.canvas
            canvas.save()
            CatPawsArt.fit.enter(canvas, density)
            CatPawsArt.draw(this, pose, state.skin, state.pawsLevel().coerceIn(0f, 1f))
            canvas.restore()
            // Pops the saveLayer; it must come after the inner restore so saves and restores stay
            // paired.
            drawContext.canvas.restore()
        }
    }
}
