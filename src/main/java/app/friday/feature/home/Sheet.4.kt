package app.friday.feature.home

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

/** Enter: scale + fade (+ a 22dp drop for Friday's reply). The item itself spring-lays-out via animateItem(). */
private fun Modifier.entering(anim: RowAnim, spec: EntrySpec): Modifier = graphicsLayer {
    val e = anim.enter.value
    alpha = e
    // Scale runs from 0.9 at e=0 to 1.0 at e=1.
    scaleX = 0.9f + 0.1f * e
    scaleY = 0.9f + 0.1f * e
    translationY = spec.drop * (1f - e)
}

/**
 * Leave: the row fades out while its measured height shrinks to 0, so the rows below
 * move up to close the gap.
 */
private fun Modifier.leaving(anim: RowAnim, spec: EntrySpec): Modifier = graphicsLayer {
    alpha = 1f - anim.leave
    // Content is still placed at full height while the reported height shrinks, so clipping keeps
    // it from drawing over the rows below.
    clip = true
}.layout { measurable, constraints ->
    val p = measurable.measure(constraints)
    // For example, a 100px row at leave 0.25 reports 75px.
    val h = (p.height * (1f - anim.leave)).roundToInt()
    layout(p.width, h) { p.place(0, 0) }
}
