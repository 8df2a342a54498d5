/*
 * Decides whether a launcher launch goes ahead, is denied with lock details, or needs confirmation
 * first. Packages in Unblockables are allowed before the blocker is consulted at all. Otherwise,
 * the blocker's LockState for the package and source chooses the outcome. Summary text comes from
 * an injected function; the injected constructor builds it from RestrictionMapper.
 */
package app.friday.core.blocker

import app.friday.core.launcher.AppLaunchGate
import app.friday.core.launcher.LaunchDecision
import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource
import app.friday.core.model.LockInfo
import app.friday.domain.blocker.LockState
import javax.inject.Inject

/**
 * Launch gate backed by the blocker's verdict.
 *
 * `needsAsk` only applies while the app is open: guarded-and-unpassed apps
 * launched from an ask source need confirmation unless already granted.
 */
class BlockerLaunchGate(
    private val blocker: Blocker,
    private val unblockables: Unblockables,
    private val summary: suspend (LockState) -> String,
) : AppLaunchGate {

    @Inject
    constructor(
        blocker: Blocker,
        unblockables: Unblockables,
        restrictions: RestrictionMapper,
    ) : this(
        blocker = blocker,
        unblockables = unblockables,
        summary = { state -> restrictions.map(state)?.summary ?: "" },
    )

    override suspend fun check(key: AppKey, source: LaunchSource): LaunchDecision {
        if (unblockables.contains(key.packageName)) return LaunchDecision.Allow
        return when (val state = blocker.decide(key.packageName, source)) {
            is LockState.Locked -> LaunchDecision.Deny(
                lockInfo = LockInfo(
                    summary = summary(state),
                    untilEpochMillis = state.until?.toEpochMilli(),
                    key = key,
                ),
            )
            is LockState.Open -> {
                if (needsAsk(state, key.packageName, source)) {
                    LaunchDecision.Ask
                } else {
                    LaunchDecision.Allow
                }
            }
        }
    }

    /**
     * All four conditions must hold. An unguarded app, one with a pass, a launch from outside
     * ASK_SOURCES, or a package with a recorded grant opens straight away. Grants are read from
     * the blocker's current state on every call.
     */
    private fun needsAsk(state: LockState.Open, packageName: String, source: LaunchSource): Boolean =
        state.guarded &&
            state.pass == null &&
            source in ASK_SOURCES &&
            !blocker.state.value.askGrants.containsKey(packageName)

    private companion object {
        val ASK_SOURCES = setOf(LaunchSource.Dock, LaunchSource.Drawer, LaunchSource.Search)
    }
}
