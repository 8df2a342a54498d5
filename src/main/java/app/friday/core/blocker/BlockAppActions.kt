package app.friday.core.blocker

import android.content.Context
import android.text.format.DateFormat

import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.launcher.AppAction
import app.friday.core.launcher.AppActionPolicy
import app.friday.core.launcher.AppActionProvider
import app.friday.core.model.LaunchableApp
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat

import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.ZoneId

import javax.inject.Inject

import kotlinx.coroutines.flow.first

import kotlin.collections.emptyList
import kotlin.collections.emptyMap

/**
 * The blocker's launcher bridge: hides the shortcuts of apps that have a saved rule and adds a
 * block, unblock or locked entry to an app's menu.
 */
class BlockAppActions @Inject constructor(
    private val blocker: Blocker,
    private val unblockables: Unblockables,
    private val config: ConfigRepository,
    private val prefs: PrefsRepository,
    private val time: TimeSource,
    @ApplicationContext private val context: Context,
) : AppActionProvider, AppActionPolicy {

    // Reports whether a rule is saved for the app, regardless of its lock state.
    override suspend fun hideShortcuts(app: LaunchableApp): Boolean {
        // Refreshes first so a rule saved or removed since the last computation is reflected.
        blocker.refresh()
        return app.packageName in blocker.state.value.rules
    }

    override suspend fun actions(app: LaunchableApp): List<AppAction> {
        val pkg = app.packageName
        // Unblockable apps get no entries.
        if (unblockables.contains(pkg)) return emptyList()

        // Refreshed only after the unblockable check, so unblockable apps skip the recompute.
        blocker.refresh()
        val snapshot = blocker.state.value
        val copy = config.config.value.presence.blocker.copy
        val labels = copy.labels
        val rule = snapshot.rules[pkg]
        // Any state other than Locked becomes null here, so the app falls through to the rule
        // check below.
        val lock = snapshot.states[pkg] as? LockState.Locked

        // A lock takes precedence over a saved rule: a locked app gets only the info line, never
        // an unblock entry.
        if (lock != null) {
            // A locked app gets an info line saying until when it stays locked.
            val zone = ZoneId.systemDefault()
            // An unset 24-hour preference (null) falls back to the system's 24-hour setting.
            val fmt = TimeFormat(zone, prefs.prefs.first().use24Hour ?: DateFormat.is24HourFormat(context))
            val until = LockCopy("", emptyMap(), labels).until(lock, fmt)
            // Timed and till-tomorrow locks fill the {t} placeholder with the until text; other
            // locks show the meta text instead.
            val infoLabel = if (lock.until != null || lock.tillTomorrow) {
                // getValue throws if the configured labels lack this key.
                labels.getValue("lockedPopup").replace("{t}", until)
            } else {
                LockCopy("", emptyMap(), labels).meta(lock, fmt)
            }
            return listOf(AppAction(
                id = "blocker:locked",
                label = infoLabel,
                order = BLOCK_ORDER,
                // An info line: tapping it does nothing.
                run = { false },
            ))
        }

        // The action reports true only when the unblock result is SaveResult.Applied.
        return if (rule != null) {
            listOf(AppAction(
                id = "blocker:unblock",
                label = labels.getValue("unblockAction"),
                order = BLOCK_ORDER,
                run = { blocker.unblock(pkg) == SaveResult.Applied },
            ))
        } else {
            listOf(AppAction(
                id = "blocker:block",
                label = labels.getValue("blockAction"),
                order = BLOCK_ORDER,
                // Blocks with the configured default daily limit.
                run = {
                    val now = time.now()
                    val defaultMinutes = config.config.value.presence.blocker.dailyLimit.timeDefaultMin
                    val rule = BlockRule(
                        packageName = pkg,
                        dailyTimeMin = defaultMinutes,
                        createdAt = now,
                    )
                    blocker.save(rule) == SaveResult.Applied
                },
            ))
        }
    }

    private companion object {
        // Sort order of the blocker's menu entries.
        const val BLOCK_ORDER = 150
    }
}
