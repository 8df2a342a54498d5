package app.friday.core.data.prefs

import kotlinx.serialization.json.Json

/**
 * The JSON form of the prefs file. Defaults are written: the reader tells a missing key from a
 * default one (`character`, `countrysideDefaultApplied`), so every saved value must be on disk.
 * Unknown keys are skipped, so a file written by a newer build still reads.
 */
internal val PrefsJson: Json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
