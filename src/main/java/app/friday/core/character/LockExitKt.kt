@file:JvmName("LockExitKt")

package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing

/** The "hop" curve: `cubic-bezier(0.4, 0.1, 0.4, 1)`. */
val hopEasing: CubicBezierEasing = CubicBezierEasing(0.4f, 0.1f, 0.4f, 1f)
