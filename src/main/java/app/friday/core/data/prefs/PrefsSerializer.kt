package app.friday.core.data.prefs

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.friday.core.config.CharacterId
import app.friday.core.config.ThemeId
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject

/** DataStore persistence for [Prefs] as JSON. Content that can't be parsed
 *  throws [CorruptionException]. */
object PrefsSerializer : Serializer<Prefs> {
    override val defaultValue: Prefs = Prefs()

    override suspend fun readFrom(input: InputStream): Prefs {
        val text = input.readBytes().toString(Charsets.UTF_8)
        // An empty or whitespace-only file yields defaults, not corruption.
        if (text.isBlank()) return defaultValue
        return try {
            val element = PrefsJson.parseToJsonElement(text)
            val prefs = PrefsJson.decodeFromJsonElement(Prefs.serializer(), element)
            // Missing keys can't be told apart from defaults on the decoded
            // object, so check them on the raw element.
            val keys = (element as? JsonObject)?.keys ?: emptySet()
            // Without a character key, Egg replaces the decoded default.
            val character = if ("character" in keys) prefs.character else CharacterId.Egg.value
            // A file lacking this key gets NewInstall; the copy sets the flag, so once saved the
            // stored theme is kept.
            val theme = if ("countrysideDefaultApplied" in keys) prefs.theme
                        else ThemeId.NewInstall.value
            prefs.copy(character = character, theme = theme, countrysideDefaultApplied = true)
        } catch (e: SerializationException) {
            throw CorruptionException("Cannot parse prefs", e)
        }
    }

    override suspend fun writeTo(t: Prefs, output: OutputStream) {
        output.write(PrefsJson.encodeToString(Prefs.serializer(), t).toByteArray(Charsets.UTF_8))
    }
}
