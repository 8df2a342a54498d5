// Stands in for the JSON plumbing of the app's API server (the side of `core/network` that the
// app never ships): building and reading bodies, error envelopes and wire dates and times.
package app.friday.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.text.Normalizer
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeParseException

/**
 * A request the server refuses. [code] and [message] go out as `{"error":{"code","message"}}`,
 * the envelope `WorkErrorDto` reads; [plain] sends `{"error":"message"}` instead, the form the
 * auth calls' `ErrorDto` reads.
 */
internal class Refused(
    val status: Int, val code: String,
    override val message: String,
    val plain: Boolean = false,
) : Exception(message)

internal fun refuse(status: Int, code: String, message: String): Nothing = throw Refused(status, code, message)

/**
 * A JSON object from pairs. Null values are left out, as the app's `FridayJson` never writes
 * them either, so a nullable field just reads as absent.
 */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.filter { it.second != null }.associate { (k, v) -> k to json(v) })

/** Any plain value (string, number, boolean, list, map, JSON) as JSON. */
internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray(value.map { json(it) })
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to json(v) })
    else -> JsonPrimitive(value.toString())
}

/** The key is present, even as an explicit null: an edit's "clear this field". */
internal fun JsonObject.has(key: String) = containsKey(key)

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

internal fun JsonObject.need(key: String): String =
    str(key) ?: refuse(422, "invalid_command", "$key is required")

internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

internal fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

internal fun JsonObject.day(key: String): LocalDate? = str(key)?.let { parseDay(it) }

internal fun parseDay(text: String): LocalDate = try {
    LocalDate.parse(text)
} catch (e: DateTimeParseException) {
    refuse(422, "invalid_dates", "Not a date: $text")
}

/** Clock times travel as zero-padded "HH:mm", the form the plan rows and block bodies use. */
internal fun parseClock(text: String): LocalTime = try {
    LocalTime.parse(text)
} catch (e: DateTimeParseException) {
    refuse(422, "invalid_times", "Not a time: $text")
}

internal fun hhmm(time: LocalTime): String = "%02d:%02d".format(time.hour, time.minute)

/** Instants go out with their offset in the user's zone, which `parseServerInstant` reads. */
internal fun stamp(at: Instant, zone: ZoneId): String = at.atZone(zone).toOffsetDateTime().toString()

/** Code points, as the app's own limits count them. */
internal val String.characters: Int get() = codePointCount(0, length)

/**
 * Words that ask for care rather than planning: the crisis phrases of the `chat_phrases.json` the
 * app ships (the pom copies it to the test class path), matched as the app's `PhraseMatcher` does:
 * on normalized text, a phrase as whole words, a trailing `*` as a word's start.
 */
private val CRISIS: List<Regex> by lazy {
    val text = Refused::class.java.getResource("/chat_phrases.json")!!.readText()
    (Json.parseToJsonElement(text).jsonObject.getValue("crisis") as JsonArray).map { p ->
        val phrase = p.jsonPrimitive.content
        val stem = phrase.endsWith("*")
        Regex("(^|[^a-z0-9])" + Regex.escape(normalized(phrase.removeSuffix("*"))) + if (stem) "" else "($|[^a-z0-9])")
    }
}

/** NFKC, lower case, typographic quotes straightened, each run of spaces one space. */
private fun normalized(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFKC).lowercase()
    .replace(Regex("[\u2018\u2019\u02bc`\u00b4]"), "'").split(Regex("[\\s\u0085]+")).filter { it.isNotEmpty() }.joinToString(" ")

internal fun distressed(text: String) = normalized(text).let { t -> CRISIS.any { it.containsMatchIn(t) } }
