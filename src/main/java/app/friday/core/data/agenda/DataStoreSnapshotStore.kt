/*
 * Keeps one dashboard snapshot in a DataStore of envelopes. The snapshot flow reads the snapshot
 * field of each stored envelope, save overwrites the envelope with one holding the new snapshot,
 * and clear writes an empty envelope. The secondary constructor builds the store over a file in
 * the no-backup directory.
 */
package app.friday.core.data.agenda

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.io.File

class DataStoreSnapshotStore(
    private val store: DataStore<SnapshotEnvelope>,
) : SnapshotStore {

    /**
     * The file lives under noBackupFilesDir, so Android leaves it out of automatic backups.
     */
    constructor(context: Context) : this(
        create(produceFile = {
            File(context.noBackupFilesDir, "datastore/dashboard-snapshot.json")
        }),
    )

    override val snapshot: Flow<StoredSnapshot?> = store.data.map { it.snapshot }

    override suspend fun save(snapshot: StoredSnapshot) {
        // The transform ignores the current envelope, so each save keeps only the latest snapshot.
        store.updateData { SnapshotEnvelope(snapshot = snapshot) }
    }

    override suspend fun clear() {
        store.updateData { SnapshotEnvelope() }
    }

    companion object {
        /**
         * The default scope runs DataStore work on the IO dispatcher, and SupervisorJob stops one
         * failed child from cancelling the scope.
         */
        fun create(
            scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile: () -> File,
        ): DataStore<SnapshotEnvelope> =
            DataStoreFactory.create(
                serializer = SnapshotEnvelopeSerializer,
                // A corrupt file is replaced with an empty envelope.
                corruptionHandler = ReplaceFileCorruptionHandler { SnapshotEnvelope() },
                scope = scope,
                produceFile = produceFile,
            )
    }
}
