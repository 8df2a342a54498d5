package app.friday.core.data.work

import kotlinx.serialization.json.Json

/**
 * The JSON form of an outbox row's undo image ([StoredBefore]). Unknown keys are skipped, so rows
 * queued by a newer build still decode; defaults are written, so a stored image is complete.
 */
internal val BeforeJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
