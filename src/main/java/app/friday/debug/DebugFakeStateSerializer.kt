package app.friday.debug

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException

/**
 * DataStore [Serializer] for [DebugFakeState], encoding with the shared [StateJson]. A blank file
 * reads as the default state; a payload that can't be parsed is reported as a
 * [CorruptionException].
 */
internal object DebugFakeStateSerializer : Serializer<DebugFakeState> {
    override val defaultValue: DebugFakeState = DebugFakeState()

    override suspend fun readFrom(input: InputStream): DebugFakeState {
        // The whole file is read before checking for blank, so a payload of only whitespace also
        // counts as empty.
        val text = input.readBytes().toString(Charsets.UTF_8)
        // A new or emptied file yields the defaults instead of failing to parse.
        if (text.isBlank()) return defaultValue
        return try {
            StateJson.decodeFromString(DebugFakeState.serializer(), text)
        } catch (e: SerializationException) {
            // DataStore treats CorruptionException as unreadable data, which a configured
            // corruption handler can replace; other exceptions propagate unchanged.
            throw CorruptionException("Cannot parse the debug fake-data state", e)
        }
    }

    override suspend fun writeTo(t: DebugFakeState, output: OutputStream) {
        output.write(
            StateJson.encodeToString(DebugFakeState.serializer(), t).toByteArray(Charsets.UTF_8),
        )
    }
}
