package app.friday.core.designsystem

import android.view.KeyEvent
import android.view.View

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat

import app.friday.core.config.ColorRole

import java.lang.ref.WeakReference

/**
 * The colour of the keyboard focus ring, provided by [FridayFocusRing]. Unspecified by default.
 */
val LocalFocusRing = staticCompositionLocalOf<Color> { Color.Unspecified }

/** The focus directions a [FocusTrap] keeps inside its group. */
private val Moves = setOf(
    FocusDirection.Next,
    FocusDirection.Previous,
    FocusDirection.Up,
    FocusDirection.Down,
    FocusDirection.Left,
    FocusDirection.Right,
)

/** A [FridayIndication] that keeps the press indication of the current [LocalIndication], if any. */
@Composable
fun fridayIndication(
    shape: Shape = FridayFocus.rounded,
    insetX: Dp = 0.dp,
    insetY: Dp = 0.dp,
    role: ColorRole = ColorRole.Ink,
    color: Color = Color.Unspecified,
): FridayIndication = FridayIndication(
    shape,
    insetX,
    insetY,
    (LocalIndication.current as? FridayIndication)?.touch,
    role,
    color,
)

/** The press-only indication wrapped by the current [FridayIndication], or null. */
@Composable
fun pressIndication(): Indication? = (LocalIndication.current as? FridayIndication)?.touch

/** Provides the focus ring [color] and wraps the current indication in a [FridayIndication]. */
@Composable
fun FridayFocusRing(color: Color, content: @Composable () -> Unit) {
    val base = LocalIndication.current
    // The wrapper is rebuilt only when the underlying indication changes.
    val indication = remember(base) { FridayIndication.around(base) }
    CompositionLocalProvider(
        LocalFocusRing provides color,
        LocalIndication provides indication,
        content = content,
    )
}

/** Makes a control keyboard-focusable and activatable by keys. */
fun Modifier.keyControl(
    source: MutableInteractionSource,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)? = null,
    indication: FridayIndication = FridayIndication.rounded,
    enabled: Boolean = true,
): Modifier = if (!enabled) this else this
    .then(KeyActionsElement(onClick, onLongClick))
    .indication(source, indication)
    .hoverable(source)
    .then(KeyboardOnlyFocus)
    .focusable(interactionSource = source)

/**
 * Returns the modifier unchanged when disabled.
 */
fun Modifier.contextClick(enabled: Boolean = true, onContext: () -> Unit): Modifier =
    if (enabled) then(ContextClickElement(onContext)) else this

/**
 * Attaches IgnoreSecondaryElement.
 */
fun Modifier.ignoreMouseSecondary(): Modifier = then(IgnoreSecondaryElement)

fun Modifier.onMenuKey(enabled: Boolean = true, onMenu: () -> Unit): Modifier =
    if (enabled) then(MenuKeyElement(onMenu)) else this

/**
 * Like keyControl, but without the key click actions, so it only takes focus and shows indication.
 */
fun Modifier.keyboardFocusable(
    source: MutableInteractionSource,
    indication: FridayIndication = FridayIndication.rounded,
): Modifier = this
    .indication(source, indication)
    .hoverable(source)
    .then(KeyboardOnlyFocus)
    .focusable(interactionSource = source)

/**
 * Attaches TabMovesFocus.
 */
fun Modifier.tabMovesFocus(): Modifier = then(TabMovesFocus)

/** True when the secondary button is pressed and every change comes from a mouse. */
fun PointerEvent.isMouseSecondary(): Boolean =
    buttons.isSecondaryPressed && changes.all { it.type == PointerType.Mouse }

/**
 * Remembers a [FocusTrap]. While [open], keyboard focus enters the trap; when it closes or leaves
 * the composition, focus is handed back to the node that held it before.
 */
@Composable
fun rememberFocusTrap(
    open: Boolean = true,
    initial: FocusRequester? = null,
    wrapsBack: Boolean = true,
): FocusTrap {
    // Only the trap's identity is remembered; the assignments below run on every recomposition so
    // it always sees the latest arguments.
    val trap = remember { FocusTrap() }
    trap.initial = initial
    trap.wrapsBack = wrapsBack
    val modes = LocalInputModeManager.current
    val view = LocalView.current
    trap.later = { view.post(it) }
    trap.focusManager = LocalFocusManager.current
    // Reruns whenever open flips; the trap object itself stays the same across recompositions.
    LaunchedEffect(trap, open) {
        if (!open) {
            // Closing a trap that never opened does nothing.
            if (trap.open) giveBack(trap, modes.inputMode, view)
            return@LaunchedEffect
        }
        trap.open = true
        // Under touch input the trap still opens, but focus is not moved and no opener is
        // recorded, so closing refocuses nothing.
        if (modes.inputMode != InputMode.Keyboard) return@LaunchedEffect
        // Prefers the node focused now, then the most recent one; a weak reference keeps the trap
        // from holding that node alive.
        trap.opener = (FocusMemory.focused() ?: FocusMemory.recent())?.let { WeakReference(it) }
        // Wait one frame so the trap's content is laid out before focus enters it.
        withFrameNanos { }
        trap.enter()
    }
    DisposableEffect(trap) {
        onDispose {
            // Leaving the composition while open hands focus back the same way as closing.
            if (trap.open) giveBack(trap, modes.inputMode, view)
        }
    }
    return trap
}

/** Closes the trap and, under keyboard input, refocuses the node that opened it. */
private fun giveBack(trap: FocusTrap, mode: InputMode, view: View) {
    // Cleared first so a later close or dispose finds the trap shut and the opener gone, and never
    // refocuses twice.
    trap.open = false
    val opener = trap.opener?.get()
    trap.opener = null
    if (opener != null && mode == InputMode.Keyboard) {
        // Posted so the refocus runs after the current work on the view's thread has finished.
        view.post { opener.refocus() }
    }
}

/** Keeps directional focus moves inside this group while [trap] is open. */
fun Modifier.focusTrap(trap: FocusTrap): Modifier = this
    .onFocusChanged { trap.hasFocus = it.hasFocus }
    .focusRequester(trap.requester)
    .focusProperties {
        // While the trap is closed, focus cannot enter the group at all.
        onEnter = {
            if (!trap.open) cancelFocusChange()
        }
        // One Next move is swallowed without wrapping while seekingLast is set; the flag then
        // resets.
        onExit = {
            val direction = requestedFocusDirection
            if (trap.open && trap.seekingLast && direction == FocusDirection.Next) {
                trap.seekingLast = false
                cancelFocusChange()
            } else if (trap.open && direction.isMove()) {
                cancelFocusChange()
                if (direction == FocusDirection.Next || direction == FocusDirection.Previous) {
                    trap.wrap(direction)
                }
            }
        }
    }
    .focusGroup()

private fun FocusDirection.isMove() = this in Moves

/** Calls [onChar] for typed characters that no view handled. */
@Composable
fun OnTypedChar(enabled: Boolean = true, onChar: (Char) -> Boolean) {
    // Lets the listener call the newest lambda without registering it again.
    val current = rememberUpdatedState(onChar)
    OnUnhandledKey(enabled) { event ->
        val char = KeyRules.searchChar(
            event.unicodeChar,
            event.isCtrlPressed,
            KeyRules.shortcutAlt(event.metaState),
            event.isMetaPressed,
        )
        // Only key-down events can be consumed; key-up and repeats of other actions always pass
        // through.
        event.action == KeyEvent.ACTION_DOWN && char != null && current.value(char)
    }
}

/** Calls [onKey] for key events that no view handled. */
@Composable
fun OnUnhandledKey(enabled: Boolean = true, onKey: (KeyEvent) -> Boolean) {
    val view = LocalView.current
    val current = rememberUpdatedState(onKey)
    // A disabled handler registers nothing; toggling enabled or changing view swaps the listener.
    DisposableEffect(view, enabled) {
        if (!enabled) return@DisposableEffect onDispose { }
        val listener = ViewCompat.OnUnhandledKeyEventListenerCompat { _, event -> current.value(event) }
        ViewCompat.addOnUnhandledKeyEventListener(view, listener)
        onDispose { ViewCompat.removeOnUnhandledKeyEventListener(view, listener) }
    }
}
