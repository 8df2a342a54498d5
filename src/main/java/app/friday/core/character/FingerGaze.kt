package app.friday.core.character

import androidx.compose.ui.Modifier

/**
 * Makes the character look at a pressed finger anywhere inside this modifier.
 *
 * The finger is read at the [PointerEventPass.Initial] pass, before any child composable sees
 * it, and it is never consumed, so the gestures underneath are untouched.
 *
 * When the finger lifts, the gaze is released.
 */
fun Modifier.followFingerWith(state: CharacterState): Modifier = this then FingerGazeElement(state)
