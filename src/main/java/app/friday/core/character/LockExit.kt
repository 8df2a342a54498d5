package app.friday.core.character

import androidx.compose.animation.core.Easing

/**
 * The exit animation while locked: one clock driving a track per property.
 * Scale tracks are optional.
 */
class LockExit(
    val clock: Easing,
    val translationX: ExitTrack,
    val translationY: ExitTrack,
    val rotationZ: ExitTrack,
    val alpha: ExitTrack,
    val scaleX: ExitTrack? = null,
    val scaleY: ExitTrack? = null,
)
