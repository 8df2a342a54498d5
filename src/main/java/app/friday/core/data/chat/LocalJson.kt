package app.friday.core.data.chat

import kotlinx.serialization.json.Json

/**
 * The JSON form of the chat's local state file. Unknown keys are skipped, so a file written by a
 * newer build still reads; defaults are written, so a later change of a default does not alter
 * what an old file means.
 */
internal val LocalJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
