package app.friday.core.data.usage

import kotlinx.serialization.json.Json

/**
 * The JSON form of the usage cache file. Unknown keys are skipped, so a file written by a newer
 * build still reads; defaults are written, so a later change of a default does not alter what an
 * old file means.
 */
internal val CacheJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
