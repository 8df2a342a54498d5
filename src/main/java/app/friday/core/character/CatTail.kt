package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas

/**
 * Draws the cat's tail behind the content: the perch's tail pose, swung by [CatTailMotion] around the pose's
 * pivot, and faded by the perch presence, the face alpha and [fade]. Nothing is drawn while the tail is
 * hidden, there is no perch, or the pose has no path.
 */
fun Modifier.catTail(state: CharacterState, fade: () -> Float): Modifier = drawWithCache {
    // Allocated once per draw cache and reused as the fade layer's paint.
    val paint = Paint()
    onDrawBehind {
        if (!state.tailShown) return@onDrawBehind
        val posed = state.perch ?: return@onDrawBehind
        val pose = posed.tail
        val path = CatTailArt.path(pose) ?: return@onDrawBehind
        val alpha = posed.presence * state.face.alpha * fade()
        val degrees = CatTailMotion.degrees(pose, posed.tailMs)
        // When the swing is 0, the pivot transform is skipped entirely.
        val apply = degrees != 0f
        fun drawTail() {
            val canvas = drawContext.canvas
            canvas.save()
            CatTailArt.fit.enter(canvas, density)
            if (apply) {
                // Rotates about (pivotX, PIVOT_Y) in viewBox units, so this must follow fit.enter.
                canvas.translate(pose.pivotX, PIVOT_Y)
                canvas.rotate(degrees)
                canvas.translate(-pose.pivotX, -PIVOT_Y)
            }
            with(CatTailArt) { this@onDrawBehind.tube(path, state.skin) }
            canvas.restore()
        }
        when {
            // Zero alpha draws nothing and full alpha skips the offscreen layer. Partial alpha
            // fades the whole tail as one layer, so the rim does not show through the fur.
            alpha <= 0f -> Unit
            alpha >= 1f -> drawTail()
            else -> {
                paint.alpha = alpha
                drawIntoCanvas { it.saveLayer(FadeBounds, paint) }
                drawTail()
                drawIntoCanvas { it.restore() }
            }
        }
    }
}

// Swish: one slow sweep over the Up pose.
internal const val SWISH_DEG = -5f
internal const val SWISH_MS = 3000f

// Twitch: quick side-to-side runs.
internal const val TWITCH_DEG = 7f
internal const val TWITCH_MS = 500f
internal const val TWITCH_RUNS = 4

// Lash: a swing to one side and a hard swing back, per run.
internal const val LASH_DEG = 9f
internal const val LASH_MS = 700f
internal const val LASH_RUNS = 2

internal const val HALF = 0.5f

/** Height of the tail's rotation pivot, in the tail's viewBox. */
internal const val PIVOT_Y = 41f
