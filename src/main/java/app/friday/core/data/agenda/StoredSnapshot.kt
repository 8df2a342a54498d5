package app.friday.core.data.agenda

import app.friday.core.network.DashboardResponse
import kotlinx.serialization.Serializable

/**
 * The on-device snapshot of the agenda dashboard, persisted as one unit.
 *
 * [fetchedAtMs] stamps when the snapshot was fetched, in epoch **milliseconds**.
 */
@Serializable
data class StoredSnapshot(
    val fetchedAtMs: Long,
    val dashboard: DashboardResponse,
)
