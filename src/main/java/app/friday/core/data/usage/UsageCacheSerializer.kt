/*
 * Converts a UsageCache to UTF-8 JSON through CacheJson and back, and reads a blank file as an
 * empty cache.
 */
package app.friday.core.data.usage

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException

/** Persists [UsageCache] as a single JSON document. */
object UsageCacheSerializer : Serializer<UsageCache> {
    override val defaultValue: UsageCache = UsageCache()

    override suspend fun readFrom(input: InputStream): UsageCache {
        val bytes = input.readBytes().toString(Charsets.UTF_8)
        // A blank file, such as one never written, gives the default empty cache instead of a
        // parse error.
        if (bytes.isBlank()) return defaultValue
        try {
            return CacheJson.decodeFromString(UsageCache.serializer(), bytes)
        } catch (e: SerializationException) {
            // DataStore treats CorruptionException as a corrupt file, so a configured corruption
            // handler can replace it.
            throw CorruptionException("Cannot parse the usage cache", e)
        }
    }

    override suspend fun writeTo(t: UsageCache, output: OutputStream) {
        output.write(CacheJson.encodeToString(UsageCache.serializer(), t).toByteArray(Charsets.UTF_8))
    }
}
