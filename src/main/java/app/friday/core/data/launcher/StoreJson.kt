package app.friday.core.data.launcher

import kotlinx.serialization.json.Json

/**
 * The JSON form of the favourites file. Unknown keys are skipped, so a file written by a newer
 * build still reads.
 */
internal val StoreJson: Json = Json {
    ignoreUnknownKeys = true
}
