package app.friday.feature.home

import android.content.Intent
import android.provider.Settings
import app.friday.core.launcher.HomeRole
import app.friday.core.usage.UsageAccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Everything the first-run cards need, in one place, so the screen reads one value.
 *
 * Dismissals and name changes are written from [scope].
 */
class FirstRunController(
    private val source: FirstRunSource,
    private val homeRole: HomeRole,
    private val usageAccess: UsageAccess,
    private val scope: CoroutineScope,
) {
    /** The one card to show, or `null` once nothing is owed. */
    val card: StateFlow<FirstRunCard?> =
        source.card.stateIn(
            scope,
            SharingStarted.WhileSubscribed(0),
            null,
        )

    /**
     * Until this runs once, the conditions stay null and no card ever shows.
     */
    fun refresh() = source.refresh()

    /**
     * Returns before the write lands; the card changes only when the stored prefs emit.
     */
    fun dismiss(card: FirstRunCard) {
        scope.launch { source.dismiss(card) }
    }

    fun saveName(name: String) {
        scope.launch { source.saveName(name) }
    }

    /**
     * Asks for the home role. The card clears only on the next refresh, not when this returns.
     */
    fun homeRoleIntent(): Intent = homeRole.requestIntent()

    fun usageAccessIntent(): Intent = usageAccess.settingsIntent() ?: Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
}
