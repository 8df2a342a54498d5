package app.friday.core.data.agenda

import kotlinx.serialization.Serializable

/**
 * Typed carrier for the snapshot store. A DataStore serializer has exactly one type, so the
 * empty default lives here rather than as a `null` of the nullable snapshot.
 */
@Serializable
data class SnapshotEnvelope(val snapshot: StoredSnapshot? = null)
