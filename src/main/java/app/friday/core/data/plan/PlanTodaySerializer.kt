/*
 * Stores the `/today` answer as UTF-8 JSON through DataStore, using the shared fridayJson
 * configuration. writeTo writes nothing for a null answer, and readFrom turns that empty file back
 * into the default.
 */
package app.friday.core.data.plan

import androidx.datastore.core.Serializer
import app.friday.core.network.PlanTodayDto
import app.friday.core.network.fridayJson
import kotlinx.serialization.SerializationException
import java.io.InputStream
import java.io.OutputStream

/** Corruption-tolerant serializer — a blank or garbled file reads as the
 *  default (no stored answer). */
object PlanTodaySerializer : Serializer<PlanTodayFile> {
    override val defaultValue = PlanTodayFile(null)
    override suspend fun readFrom(input: InputStream): PlanTodayFile =
        try {
            val text = input.readBytes().toString(Charsets.UTF_8)
            // Only these two exception types are caught, and any other failure propagates.
            if (text.isBlank()) defaultValue
            else PlanTodayFile(fridayJson.decodeFromString(PlanTodayDto.serializer(), text))
        } catch (_: SerializationException) {
            defaultValue
        } catch (_: IllegalArgumentException) {
            defaultValue
        }

    override suspend fun writeTo(t: PlanTodayFile, output: OutputStream) {
        t.answer?.let {
            output.write(
                fridayJson.encodeToString(PlanTodayDto.serializer(), it).toByteArray(Charsets.UTF_8),
            )
        }
    }
}
