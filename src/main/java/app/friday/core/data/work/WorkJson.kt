package app.friday.core.data.work

import app.friday.domain.work.Change
import app.friday.domain.work.rules.Repeat
import java.time.LocalDate
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * Throws IllegalArgumentException when Repeat.parse yields null for the text.
 */
internal fun readRepeat(text: String): Repeat = requireNotNull(Repeat.parse(text))

/** Write a [Change] into a body: a kept value stays off the wire, a set value goes up (null clears it). */
internal fun <T : Any> kotlinx.serialization.json.JsonObjectBuilder.change(
    key: String,
    change: Change<T?>,
    encode: (T) -> kotlinx.serialization.json.JsonElement,
) {
    // Change.To(null) writes an explicit JsonNull, unlike Keep, which leaves the key out.
    if (change is Change.To) put(key, change.value?.let(encode) ?: JsonNull)
}

/** Read a field into a [Change]: absent → keep, present → set to what [read] makes of it. */
internal fun <T> JsonObject.change(key: String, read: (kotlinx.serialization.json.JsonElement) -> T): Change<T> =
    when {
        // An explicit null is present, so it becomes To(read(JsonNull)), not Keep.
        key !in this -> Change.Keep
        else -> Change.To(read(getValue(key)))
    }

internal fun kotlinx.serialization.json.JsonElement.textOrNull(): String? =
    if (this is JsonNull) null else jsonPrimitive.contentOrNull

internal fun kotlinx.serialization.json.JsonElement.number(): Int = jsonPrimitive.int
internal fun kotlinx.serialization.json.JsonElement.numberOrNull(): Int? = if (this is JsonNull) null else number()

/**
 * An absent key and an explicit null both throw.
 */
internal fun JsonObject.text(key: String): String = this[key]?.textOrNull() ?: throw IllegalArgumentException("Missing $key")
/**
 * Expects ISO yyyy-MM-dd; a bad value throws DateTimeParseException, which is a DateTimeException.
 */
internal fun JsonObject.day(key: String): LocalDate = LocalDate.parse(text(key))
