/*
 * Converts StoredEnvelope to UTF-8 JSON and seals it with the AEAD and fixed associated data. It
 * reverses the process on read. Failures become CorruptionException so the DataStore corruption
 * handler can recover.
 */
package app.friday.core.auth

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.crypto.tink.Aead
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import kotlinx.serialization.SerializationException

internal class EncryptedEnvelopeSerializer(
    private val aead: Lazy<Aead>,
) : Serializer<StoredEnvelope> {
    override val defaultValue: StoredEnvelope = StoredEnvelope()

    override suspend fun readFrom(input: InputStream): StoredEnvelope {
        val bytes = input.readBytes()
        // An empty file means nothing has been written yet. The default is returned without
        // forcing the Lazy key.
        if (bytes.isEmpty()) return defaultValue
        return try {
            val plain = aead.value.decrypt(bytes, ASSOCIATED_DATA)
            StoreJson.decodeFromString(
                StoredEnvelope.serializer(),
                plain.toString(Charsets.UTF_8),
            )
        } catch (e: GeneralSecurityException) {
            // Authentication fails if the key changed or the bytes were altered.
            throw CorruptionException("Cannot decrypt stored session", e)
        } catch (e: SerializationException) {
            throw CorruptionException("Cannot parse stored session", e)
        }
    }

    override suspend fun writeTo(
        t: StoredEnvelope,
        output: OutputStream,
    ) {
        val plain =
            StoreJson
                .encodeToString(StoredEnvelope.serializer(), t)
                .toByteArray(Charsets.UTF_8)
        // Every write re-encrypts the whole envelope with the same associated data that readFrom
        // expects.
        output.write(aead.value.encrypt(plain, ASSOCIATED_DATA))
    }
}
