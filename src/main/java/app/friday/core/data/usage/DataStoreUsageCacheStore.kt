/*
 * Persists the usage cache through a Jetpack DataStore backed by a JSON file in the app's files
 * directory. read returns the current value, and write replaces it with a whole new cache.
 */
package app.friday.core.data.usage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import java.io.File
import kotlinx.coroutines.flow.first

class DataStoreUsageCacheStore(
    private val store: DataStore<UsageCache>,
) : UsageCacheStore {
    /**
     * If the file fails to decode, it is replaced with an empty UsageCache instead of making reads
     * fail.
     */
    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = UsageCacheSerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { UsageCache() },
            produceFile = { File(context.filesDir, "datastore/usage-cache.json") },
        ),
    )

    override suspend fun read(): UsageCache = store.data.first()

    override suspend fun write(cache: UsageCache) {
        store.updateData { cache }
    }
}
