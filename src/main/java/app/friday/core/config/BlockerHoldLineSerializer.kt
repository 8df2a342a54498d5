/*
 * Converts a BlockerHoldLine to and from a two-element JSON array rather than an object, and works
 * only with kotlinx JSON encoders and decoders. Writing builds the array directly, while reading
 * takes the whole element, checks its shape and throws SerializationException on anything else.
 */
package app.friday.core.config

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/** `[0.4, "almost enough to think"]` on the wire, not `{"progress": 0.4, "line": ...}`. */
object BlockerHoldLineSerializer : KSerializer<BlockerHoldLine> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("BlockerHoldLine")

    override fun serialize(encoder: Encoder, value: BlockerHoldLine) {
        // The cast is needed because encodeJsonElement exists only on JsonEncoder, so other
        // formats fail here.
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("Hold lines require JSON")
        // Progress goes out as a JSON number and the line as a JSON string, e.g. [0.4, "text"].
        jsonEncoder.encodeJsonElement(
            JsonArray(listOf(JsonPrimitive(value.progress), JsonPrimitive(value.line)))
        )
    }

    // Strict on purpose: accepts exactly `[number, string]` and nothing else,
    // rejecting even a 2-element array whose second element isn't a string.
    override fun deserialize(decoder: Decoder): BlockerHoldLine {
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("Hold lines require JSON")
        val element: JsonElement = jsonDecoder.decodeJsonElement()
        val array = element as? JsonArray
        val progressPrimitive = array?.getOrNull(0) as? JsonPrimitive
        val progress = progressPrimitive?.doubleOrNull
        val linePrimitive = array?.getOrNull(1) as? JsonPrimitive
        // The isString check rejects ["0.4", "x"], which doubleOrNull alone would parse as 0.4,
        // while [true, "x"] passes it and is caught by the null progress below.
        val validPair = array != null &&
            array.size == 2 &&
            progressPrimitive != null &&
            !progressPrimitive.isString &&
            linePrimitive != null &&
            linePrimitive.isString
        if (!validPair || progress == null) {
            throw SerializationException("Hold line must be [numeric progress, string line]")
        }
        // The non-null check cannot fail after validPair, but it gives the compiler a non-null
        // type.
        return BlockerHoldLine(progress = progress, line = requireNotNull(linePrimitive).content)
    }
}
