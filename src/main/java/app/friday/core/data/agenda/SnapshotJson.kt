package app.friday.core.data.agenda

import kotlinx.serialization.json.Json

/**
 * The JSON form of the stored dashboard snapshot. Unknown keys are skipped, so a file written by a
 * newer build still reads; defaults are written, so a later change of a default does not alter
 * what an old file means.
 */
internal val SnapshotJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
