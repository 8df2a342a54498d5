/*
 * Turns the favourites list into JSON and back for DataStore. Each AppKey is copied into a
 * StoredKey inside a StoredFavourites wrapper, and read back field by field.
 */
package app.friday.core.data.launcher

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.friday.core.model.AppKey
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException

object FavouritesSerializer : Serializer<List<AppKey>> {

    override val defaultValue: List<AppKey> = emptyList()

    override suspend fun readFrom(input: InputStream): List<AppKey> {
        val raw = input.readBytes().toString(Charsets.UTF_8)
        // A blank file, including one with only whitespace, reads as the empty list rather than a
        // parse error.
        if (raw.isBlank()) return defaultValue
        return try {
            StoreJson.decodeFromString(StoredFavourites.serializer(), raw)
                .keys.map { AppKey(it.pkg, it.cls, it.user) }
        } catch (exception: SerializationException) {
            throw CorruptionException("Cannot parse favourites", exception)
        }
    }

    override suspend fun writeTo(t: List<AppKey>, output: OutputStream) {
        val payload = StoredFavourites(
            keys = t.map { StoredKey(it.packageName, it.className, it.userSerial) },
        )
        // toByteArray uses UTF-8 by default, which is the charset readFrom decodes with.
        output.write(StoreJson.encodeToString(StoredFavourites.serializer(), payload).toByteArray())
    }
}
