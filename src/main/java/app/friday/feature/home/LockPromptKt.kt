@file:JvmName("LockPromptKt")

package app.friday.feature.home

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.MetaLineState
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.feature.settings.blockingSettingsIntent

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

/**
 * The lock prompt, in the room in place of Friday's line while [outcome] is held: its line, and
 * for the outcomes that take buttons the one that leads to turning the service on. A service never
 * granted goes through the app's own setup ([onSetUpBlocking]), whose disclosure comes before the
 * system's page; a paused one was granted already, so its button opens the system's page straight.
 */
@Composable
internal fun LockPrompt(outcome: LockOutcome, onSetUpBlocking: () -> Unit) {
    val context = LocalContext.current
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val line = outcome.promptLine() ?: return
    Column(Modifier.padding(top = HomeDimens.speechTop)) {
        HomeText(stringResource(line), FridayType.titleMedium, ink, maxLines = 4)
        if (outcome.takesButtons) {
            val paused = outcome == LockOutcome.Paused
            PrimaryButton(
                text = stringResource(if (paused) R.string.lock_prompt_open else R.string.lock_prompt_allow),
                onClick = {
                    if (paused) context.startActivity(blockingSettingsIntent(context, notification = false)) else onSetUpBlocking()
                },
                modifier = Modifier.padding(top = HomeDimens.actionsTop),
                compact = true,
                paddingX = HomeDimens.actionPaddingX,
            )
        }
    }
}
