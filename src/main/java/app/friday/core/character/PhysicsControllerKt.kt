/*
 * Holds the hint animation duration and turns a config spring into a Compose float spring by
 * converting its damping ratio and stiffness to Float.
 */
@file:JvmName("PhysicsControllerKt")

package app.friday.core.character

import androidx.compose.animation.core.spring

import app.friday.core.config.SpringSpec

/**
 * Milliseconds for the tween that moves the hint toward each new target value.
 */
internal const val HINT_MS = 150

/** Convert a tokens [SpringSpec] into a Compose [androidx.compose.animation.core.SpringSpec]. */
fun SpringSpec.toFloatSpring(): androidx.compose.animation.core.SpringSpec<Float> = spring(
    dampingRatio = dampingRatio.toFloat(),
    stiffness = stiffness.toFloat(),
)
