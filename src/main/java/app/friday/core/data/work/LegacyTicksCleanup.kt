package app.friday.core.data.work

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Removes the legacy `datastore/task-ticks.json` file. Nothing reads the file any more;
 * it is deleted quietly, ignoring the result of the delete.
 *
 * The base directory is injectable, so the removal can be observed against a temp dir.
 */
class LegacyTicksCleanup(private val dir: () -> File) {
    constructor(context: Context) : this({ context.filesDir })

    @Volatile private var done = false

    suspend fun run() {
        if (done) return
        // The result of delete is ignored, so a file that is already gone is not an error.
        withContext(Dispatchers.IO) { File(dir(), FILE).delete() }
        // The flag is set only after the delete returns, so a cancelled run repeats on the next
        // call.
        done = true
    }

    private companion object {
        const val FILE = "datastore/task-ticks.json"
    }
}
