package app.friday.nav

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import app.friday.domain.work.TaskId
import app.friday.feature.home.TasksWayIn
import app.friday.feature.talk.TalkViewModel
import app.friday.feature.tasks.TasksViewModel

private val SheetEase = CubicBezierEasing(0.3f, 0.9f, 0.3f, 1f)

fun openTasks(tasks: TasksViewModel, way: TasksWayIn) = when (way) {
    TasksWayIn.All -> Unit
    is TasksWayIn.Show -> tasks.showTask(TaskId(way.taskKey))
    TasksWayIn.Add -> tasks.openAdd()
}

/** Chat slides in from the bottom while the screen underneath stays visible. */
private fun chatEnterTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform =
    slideInVertically(tween(500, 0, SheetEase)) { it } togetherWith
        /**
         * Fading to almost full alpha keeps the screen underneath on screen while the chat slides
         * in over 500 ms.
         */
        fadeOut(animationSpec = tween(500), targetAlpha = 0.999f)

/** On pop, chat slides back out to the bottom over the screen below. */
private fun chatPopTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform =
    EnterTransition.None togetherWith
        /**
         * With no enter transition, the screen below shows at once while chat slides away over it;
         * the offset is the full height, so chat ends fully below the screen.
         */
        slideOutVertically(tween(500, 0, SheetEase)) { it }

/** Predictive back slides chat out to the bottom the same way. */
private fun chatPredictivePopTransition(
    scope: AnimatedContentTransitionScope<*>,
    swipeEdge: Int,
): ContentTransform =
    EnterTransition.None togetherWith
        slideOutVertically(tween(500, 0, SheetEase)) { it }

/**
 * While [home] is true and a [talk] model exists, runs the talk work each time the
 * lifecycle reaches RESUMED, stopping it when the lifecycle drops below.
 */
@Composable
private fun ChatAvailabilityEffect(talk: TalkViewModel?, home: Boolean) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(talk, home, lifecycle) {
        if (talk != null && home) {
            // Suspends until the effect is cancelled, starting talkLoop on each resume and
            // cancelling it when the lifecycle drops below RESUMED; a change of keys cancels it
            // too.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { talkLoop(talk) }
        }
    }
}

/** Hands a number to the system dialer. ACTION_DIAL needs no permission — the user confirms. */
fun dial(context: Context, number: String) {
    try {
        // Uri.fromParts encodes the number, so characters such as '#' stay part of it.
        context.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
        )
    } catch (_: ActivityNotFoundException) {
        // No dialer present; nothing to do.
    }
}

private val SharedCorner = 34.dp
private val SharedEase = CubicBezierEasing(0.32f, 1.00f, 0.20f, 1.00f)

/**
 * Shares a screen's bounds across a transition: the content crossfades, the bounds
 * morph with [SharedEase], and the overlay is clipped to a [SharedCorner] rounded shape.
 */
private fun Modifier.screenTimeBounds(
    shared: SharedTransitionScope,
    state: SharedTransitionScope.SharedContentState,
    scope: AnimatedContentScope,
    zIndex: Float = 0f,
): Modifier = with(shared) {
    // The 200 ms crossfade ends well before the 450 ms bounds morph, which is used for every
    // bounds change whatever its start and end.
    sharedBounds(
        sharedContentState = state,
        animatedVisibilityScope = scope,
        enter = fadeIn(tween(200)),
        exit = fadeOut(tween(200)),
        boundsTransform = { _, _ -> tween(450, easing = SharedEase) },
        // Scale the content to the animating bounds, filling the width from the top.
        resizeMode = SharedTransitionScope.ResizeMode.scaleToBounds(
            contentScale = ContentScale.FillWidth,
            alignment = Alignment.TopCenter,
        ),
        zIndexInOverlay = zIndex,
        clipInOverlayDuringTransition = OverlayClip(
            RoundedCornerShape(SharedCorner),
        ),
    )
}

/**
 * Pops [backStack] down to its root entry. Unless [animated], [instantPop] is armed so
 * the pop runs without a transition.
 */
fun popToHome(backStack: SnapshotStateList<Destination>, instantPop: InstantPop, animated: Boolean) {
    // Returns before arming the flag, because with nothing to pop the size stays the same and the
    // flag would stay set, making a later pop instant.
    if (backStack.size <= 1) return
    if (!animated) instantPop.active = true
    // Removes from the end until only index 0, the root, is left.
    while (backStack.size > 1) backStack.removeAt(backStack.lastIndex)
}

@Composable
fun FridayNavDisplay(
    backStack: SnapshotStateList<Destination>,
    instantPop: InstantPop,
    onBack: () -> Unit,
    sharedTransitionScope: SharedTransitionScope? = null,
    entries: EntryProviderScope<Destination>.() -> Unit,
) {
    // Keyed on the stack size, so this reruns after every pop and clears a flag that popToHome
    // armed; a flag armed without a size change would never be cleared.
    LaunchedEffect(backStack.size) {
        if (instantPop.active) {
            // Keep the instant pop armed for two frames so the change renders without animation.
            repeat(2) { withFrameNanos {} }
            instantPop.active = false
        }
    }

    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        sharedTransitionScope = sharedTransitionScope,
        popTransitionSpec = {
            if (instantPop.active) {
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                fadeIn(tween(220)) togetherWith
                    fadeOut(tween(220))
            }
        },
        entryProvider = entryProvider(builder = entries),
    )
}
