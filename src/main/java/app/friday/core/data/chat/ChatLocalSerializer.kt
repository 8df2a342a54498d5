/*
 * Stores ChatLocal as UTF-8 JSON text through LocalJson, for use as a DataStore serializer.
 */
package app.friday.core.data.chat

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer

import java.io.InputStream
import java.io.OutputStream

import kotlin.io.readBytes
import kotlin.text.Charsets

import kotlinx.serialization.SerializationException

internal object ChatLocalSerializer : Serializer<ChatLocal> {
    override val defaultValue: ChatLocal = ChatLocal()

    override suspend fun readFrom(input: InputStream): ChatLocal {
        val text = input.readBytes().toString(Charsets.UTF_8)
        // An empty or whitespace-only file yields the all-default state rather than a decode
        // error.
        if (text.isBlank()) return defaultValue
        return try {
            LocalJson.decodeFromString(ChatLocal.serializer(), text)
        } catch (error: SerializationException) {
            // Wrapping the error as CorruptionException lets DataStore's corruption handler, if
            // one is set, replace the data instead of failing every read.
            throw CorruptionException("Cannot read the chat's local state", error)
        }
    }

    override suspend fun writeTo(
        t: ChatLocal,
        output: OutputStream,
    ) {
        output.write(
            LocalJson.encodeToString(ChatLocal.serializer(), t).toByteArray(Charsets.UTF_8),
        )
    }
}
