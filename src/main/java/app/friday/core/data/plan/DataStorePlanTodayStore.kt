package app.friday.core.data.plan

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler

import app.friday.core.network.PlanTodayDto

import java.io.File

import kotlinx.coroutines.flow.first

/**
 * The production [PlanTodayStore]: the morning answer persisted as one JSON object under
 * `files/datastore/plan_today.json`.
 *
 * A corrupted file is replaced with one holding no answer.
 */
internal class DataStorePlanTodayStore(private val store: DataStore<PlanTodayFile>) : PlanTodayStore {

    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = PlanTodaySerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { PlanTodayFile(null) },
            produceFile = { File(context.filesDir, "datastore/plan_today.json") },
        ),
    )

    /**
     * Null both before any write and after a corrupted file was replaced.
     */
    override suspend fun read(): PlanTodayDto? = store.data.first().answer

    override suspend fun write(answer: PlanTodayDto?) {
        // Handing back the same file when the answer is unchanged lets DataStore skip rewriting it
        // on disk.
        store.updateData { file ->
            if (file.answer == answer) file else PlanTodayFile(answer)
        }
    }
}
