package app.friday.core.network

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Decodes one `widget` payload into its typed variant. Known types go through
// `fridayJson`; an unrecognized `type`, or a known type that fails to decode,
// becomes ChatWidgetDto.Unknown.
object ChatWidgetCodec {

    fun decode(json: JsonObject): ChatWidgetDto {
        // A missing or non-primitive id or type becomes an empty string, so an Unknown widget can
        // always be built from it.
        val id = (json["id"] as? JsonPrimitive)?.content.orEmpty()
        val type = (json["type"] as? JsonPrimitive)?.content.orEmpty()
        return try {
            when (type) {
                "checkin" -> ChatWidgetDto.Checkin(read(CheckinWidgetDto.serializer(), json))
                "note" -> ChatWidgetDto.Note(read(NoteWidgetDto.serializer(), json))
                "plan" -> ChatWidgetDto.Plan(read(PlanWidgetDto.serializer(), json))
                "confirm" -> ChatWidgetDto.Confirm(read(ConfirmWidgetDto.serializer(), json))
                "change" -> ChatWidgetDto.Change(read(ChangeWidgetDto.serializer(), json))
                "skip" -> ChatWidgetDto.Skip(read(SkipWidgetDto.serializer(), json))
                "helpline" -> ChatWidgetDto.Helpline(read(HelplineWidgetDto.serializer(), json))
                // Unknown type → this widget degrades on its own; the rest of
                // the transcript is unaffected.
                else -> ChatWidgetDto.Unknown(id = id, type = type)
            }
        } catch (e: SerializationException) {
            // A known type with missing or malformed fields falls back to Unknown, keeping its id
            // and type.
            ChatWidgetDto.Unknown(id = id, type = type)
        } catch (e: IllegalArgumentException) {
            // Other IllegalArgumentExceptions degrade the same way. Any other exception still
            // propagates to the caller.
            ChatWidgetDto.Unknown(id = id, type = type)
        }
    }

    private fun <T> read(serializer: KSerializer<T>, json: JsonObject): T =
        fridayJson.decodeFromJsonElement(serializer, json)
}
