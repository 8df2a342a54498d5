package app.friday.feature.tasks

import android.content.Context
import android.view.accessibility.AccessibilityManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * [ToastTimeout] that follows the system's recommended timeout from [AccessibilityManager],
 * never going below the base hold.
 */
class AccessibilityToastTimeout private constructor(
    private val recommended: (durationTypeHint: Int, flags: Int) -> Int,
) : ToastTimeout {
    /**
     * Falling back to the hint itself makes holdMs return baseMs unchanged when the service is
     * unavailable.
     */
    @Inject constructor(@ApplicationContext context: Context) : this({ durationTypeHint,
        flags,
        ->
        // null means: we don't know better, we're not lengthening the hold beyond baseMs.
        context
            .getSystemService(AccessibilityManager::class.java)
            ?.getRecommendedTimeoutMillis(durationTypeHint, flags) ?: durationTypeHint
    })

    override fun holdMs(
        baseMs: Long,
        hasAction: Boolean,
    ): Long {
        // Controls are flagged only when the toast has an action, so the system can suggest a
        // longer hold for interactive content.
        val control = if (hasAction) AccessibilityManager.FLAG_CONTENT_CONTROLS else 0
        // maxOf keeps the hold at baseMs or longer, whatever the service returns.
        return maxOf(baseMs, recommended(baseMs.toInt(), control or AccessibilityManager.FLAG_CONTENT_TEXT).toLong())
    }
}
