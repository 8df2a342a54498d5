/*
 * Keeps the favourite app keys as one list in a DataStore file, using FavouritesSerializer for the
 * file format. Callers watch the list through keys and change it with edit.
 */
package app.friday.core.data.launcher

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import app.friday.core.launcher.FavouritesStore
import app.friday.core.model.AppKey
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DataStoreFavouritesStore(private val store: DataStore<List<AppKey>>) : FavouritesStore {

    /**
     * Builds the store at filesDir/datastore/favourites.json. If the serializer throws a
     * corruption error, the file is replaced with an empty list instead of failing reads.
     */
    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = FavouritesSerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { emptyList() },
            produceFile = { File(context.filesDir, "datastore/favourites.json") },
        )
    )

    override val keys: Flow<List<AppKey>> = store.data.map { it }

    /**
     * The transform gets the current list and its result is written. DataStore runs updates one at
     * a time, so edits from callers running at once are not lost.
     */
    override suspend fun edit(transform: (List<AppKey>) -> List<AppKey>) {
        store.updateData(transform)
    }
}
