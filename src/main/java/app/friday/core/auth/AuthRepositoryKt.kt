package app.friday.core.auth

import app.friday.core.network.ErrorDto
import app.friday.core.network.fridayJson
import kotlinx.serialization.SerializationException

/** ErrorDto's error when present, else raw with tags stripped and whitespace collapsed; capped at 300 chars. */
fun parseServerError(raw: String): String {
    val extracted =
        try {
            fridayJson.decodeFromString(ErrorDto.serializer(), raw).error
        } catch (_: SerializationException) {
            // Non-JSON bodies, and JSON with a null error, fall back to raw text.
            null
        }
    // HTML pages become plain text: "<b>Bad</b>\n gateway" gives "Bad gateway".
    val text =
        extracted ?: raw
            .replace(Regex("<[^>]*>"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    return text.take(MAX_BODY)
}

private const val MAX_BODY = 300

private const val UNAUTHORIZED = 401
