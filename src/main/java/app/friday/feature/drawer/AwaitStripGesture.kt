package app.friday.feature.drawer

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The whole rail gesture in one pointer loop: grab the nearest letter, drag
// = scrub with haptics, release = clear the scrub and fade out. Wave and
// bubble run their own animations.
internal suspend fun AwaitPointerEventScope.awaitStripGesture(
    letters: List<Char>,
    scope: CoroutineScope,
    az: AzState,
    scrubTarget: DrawerContentState,
    tick: State<() -> Unit>,
    scrollTo: State<suspend (Char) -> Unit>
) {
    // Starts even if a child already consumed the down.
    val down = awaitFirstDown(requireUnconsumed = false)
    down.consume()
    val bandTopPx = DrawerDimens.azTop.toPx()
    val pitch = letterPitch(this)
    val h = size.height.toFloat()
    val centers = AzMath.centers(0f, h, letters.size, pitch)
    // Grab: quick wave in, bubble eases in.
    scope.launch { az.wave.animateTo(1f, tween(50)) }
    scope.launch {
        az.bubble.animateTo(
            1f,
            tween(250, easing = DrawerTimings.azEase)
        )
    }

    fun scrub(y: Float) {
        // Fingers past either end of the rail map to the first or last letter.
        val yc = y.coerceIn(0f, h)
        az.touchY = bandTopPx + yc
        val idx = AzMath.nearest(centers, yc)
        // Only a letter change ticks and scrolls, so moves within one letter stay quiet.
        if (idx != az.active) {
            az.active = idx
            tick.value()
            // Show the letter being scrubbed to over the content as well.
            scrubTarget.scrubLetter = letters[idx]
            // Launched so the suspending scroll never stalls the pointer loop.
            scope.launch { scrollTo.value(letters[idx]) }
        }
    }

    // Scrub to the grab right away — that's where the finger actually is.
    scrub(down.position.y)
    if (down.pressed) do {
        val event = awaitPointerEvent()
        // Only the first pointer is tracked; if it drops out of an event, the gesture ends.
        val c = event.changes.firstOrNull { it.id == down.id } ?: break
        c.consume()
        if (c.pressed) scrub(c.position.y)
        if (!c.pressed) break
    } while (true)

    // -1 means no letter, so the next grab always ticks on its first scrub.
    az.active = -1
    // Finger lifted: clear the scrubbed letter.
    scrubTarget.scrubLetter = null
    // Wave fades out slower than the bubble.
    scope.launch { az.wave.animateTo(0f, tween(450, easing = DrawerTimings.azEase)) }
    scope.launch { az.bubble.animateTo(0f, tween(120)) }
}
