@file:JvmName("LockPromptKt")

package app.friday.feature.home

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.annotation.StringRes
import app.friday.core.designsystem.components.MetaLineState

fun doubleTapLock(
    outcome: LockOutcome,
    host: HomeHostState,
    meta: MetaLineState,
    context: Context,
) {
    // A successful lock shows nothing, so only the three failing outcomes reach the prompt.
    if (outcome == LockOutcome.Locked) return
    // The prompt is held for the accessibility-recommended time, 8 s by default.
    val ms = context.getSystemService(AccessibilityManager::class.java)
        ?.getRecommendedTimeoutMillis(
            8_000,
            AccessibilityManager.FLAG_CONTENT_TEXT or AccessibilityManager.FLAG_CONTENT_CONTROLS,
        )?.toLong()
        ?: 8_000L
    // The prompt and the toast get the same duration.
    host.showLockPrompt(outcome, ms)
    meta.showToast(context.getString(R.string.lock_prompt_title), ms)
}

// The prompt line each outcome shows: Locked has none, the other three get their
// matching string.
@StringRes fun LockOutcome.promptLine(): Int? = when (this) {
    LockOutcome.Locked -> null
    LockOutcome.NeedsAccessibility -> R.string.lock_prompt_line
    LockOutcome.Paused -> R.string.lock_prompt_paused_line
    LockOutcome.Blocked -> R.string.lock_prompt_blocked_line
}

/**
 * Only NeedsAccessibility and Paused offer buttons. Blocked and Locked do not.
 */
val LockOutcome.takesButtons: Boolean
    get() = this == LockOutcome.NeedsAccessibility || this == LockOutcome.Paused
