package app.friday.core.data.agenda

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException

/**
 * Serializes [SnapshotEnvelope] to JSON as one whole document. A file that cannot be parsed
 * throws [CorruptionException].
 *
 * Reads the whole stream as one UTF-8 string and decodes it inside the suspend function.
 * An empty / blank file yields the default value.
 */
internal object SnapshotEnvelopeSerializer : Serializer<SnapshotEnvelope> {
    override val defaultValue: SnapshotEnvelope = SnapshotEnvelope()

    override suspend fun readFrom(input: InputStream): SnapshotEnvelope {
        val text = input.readBytes().toString(Charsets.UTF_8)
        // A fresh or emptied file reads as "no snapshot" rather than as a parse failure.
        if (text.isBlank()) return defaultValue
        return try {
            SnapshotJson.decodeFromString(SnapshotEnvelope.serializer(), text)
        } catch (e: SerializationException) {
            // Only parse errors become CorruptionException, the type DataStore treats as a corrupt
            // file; I/O errors from reading pass through unchanged.
            throw CorruptionException("Cannot parse the dashboard snapshot", e)
        }
    }

    override suspend fun writeTo(t: SnapshotEnvelope, output: OutputStream) {
        output.write(
            SnapshotJson.encodeToString(SnapshotEnvelope.serializer(), t).toByteArray(Charsets.UTF_8),
        )
    }
}
