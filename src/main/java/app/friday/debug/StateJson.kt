package app.friday.debug

import kotlinx.serialization.json.Json

/**
 * The JSON form of the debug state files. Unknown keys are skipped, so a file written by a newer
 * build still reads; defaults are written, so a later change of a default does not alter what an
 * old file means.
 */
internal val StateJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
