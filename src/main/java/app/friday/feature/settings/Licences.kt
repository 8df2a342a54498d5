package app.friday.feature.settings

import android.content.Context
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/** Loads the third-party licence manifest. */
object Licences {

    /** The SPDX id of the Apache License. */
    const val APACHE = "Apache-2.0"

    /**
     * Looked up at the root of the app's assets; load throws if the file is not packaged.
     */
    const val ASSET = "licences.json"
    /**
     * Manifest keys that LicenceFile does not declare are skipped instead of failing the parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Parse a manifest. */
    fun parse(text: String): LicenceFile = json.decodeFromString(text)

    /** Load the packaged manifest. */
    fun load(context: Context): LicenceFile =
        context.assets.open(ASSET).bufferedReader().use { parse(it.readText()) }

    /**
     * Split text into the paragraphs it already came as, joining the lines of each paragraph
     * and dropping blank ones.
     */
    fun paragraphs(text: String): List<String> =
        text.replace("\r\n", "\n").split(Regex("\n\\s*\n"))
            .map { it.lines().joinToString(" ") { line -> line.trim() }.trim() }
            .filter { it.isNotBlank() }
}
