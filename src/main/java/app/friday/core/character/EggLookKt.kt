/*
 * Builds the egg's lock exit from four tracks, each eased linearly through its keys.
 */
package app.friday.core.character

import androidx.compose.animation.core.LinearEasing

/**
 * At 40% of the timeline, the body reaches -136 and the eyes reach -36.
 */
private const val FIRST_LEG = 0.4f

/**
 * The egg's exit toward the lock.
 */
internal fun eggHop(): LockExit = LockExit(
    clock = hopEasing,
    translationX = ExitTrack(
        { hold, slide -> -slide * hold },
        LinearEasing,
        ExitKey(FIRST_LEG, -136f),
        ExitKey(1.00f, -168f),
    ),
    translationY = ExitTrack(
        { hold, _ -> 10f * hold },
        LinearEasing,
        ExitKey(FIRST_LEG, -36f),
        ExitKey(1.00f, 140f),
    ),
    rotationZ = ExitTrack({ hold, _ -> -16f * hold }, LinearEasing, ExitKey(1f, 0f)),
    alpha = ExitTrack({ _, _ -> 1f }, LinearEasing, ExitKey(1f, 0f)),
)
