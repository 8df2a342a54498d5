/*
 * Keeps device-local chat state in one JSON file through DataStore, which is opened on first use.
 * Reads come from the state flow, and update and clear both write through updateData, so writes
 * run one after another.
 */
package app.friday.core.data.chat

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Persists device-local chat state in DataStore as a single JSON file.
 */
class DataStoreChatLocalStore(context: Context) : ChatLocalStore {

    /**
     * Synchronized lazy creation builds exactly one DataStore for this file, because DataStore
     * fails when two are active on the same file.
     */
    private val store: DataStore<ChatLocal> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A file that cannot be read is replaced by a default ChatLocal.
        DataStoreFactory.create(
            serializer = ChatLocalSerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { ChatLocal() },
            produceFile = { File(context.applicationContext.filesDir, "datastore/chat_local.json") },
        )
    }

    override val state: Flow<ChatLocal> get() = store.data

    override suspend fun update(transform: (ChatLocal) -> ChatLocal) {
        store.updateData(transform)
    }

    override suspend fun clear() {
        // Clearing writes a default ChatLocal instead of deleting the file.
        store.updateData { ChatLocal() }
    }
}
