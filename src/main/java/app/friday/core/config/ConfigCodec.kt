/*
 * Decodes the tokens and presence JSON documents into their serializable types through one shared
 * Json instance that skips unknown keys. Every public entry goes through decode, which turns both
 * SerializationException and IllegalArgumentException into a ConfigFormatException naming the
 * document. decodeConfig decodes tokens before presence, so a bad tokens document fails first; the
 * JsonObject overload turns both objects back into text before decoding.
 */
package app.friday.core.config

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** Decodes the config documents. Unknown keys are tolerated; real faults raise [ConfigFormatException]. */
object ConfigCodec {
    val json = Json { ignoreUnknownKeys = true }

    @Throws(ConfigFormatException::class)
    fun decodeTokens(text: String): TokensFile = decode(text, TokensFile.serializer(), "tokens")

    @Throws(ConfigFormatException::class)
    fun decodePresence(text: String): PresenceFile = decode(text, PresenceFile.serializer(), "presence")

    @Throws(ConfigFormatException::class)
    fun decodeConfig(tokens: String, presence: String): FridayConfig =
        FridayConfig(decodeTokens(tokens), decodePresence(presence))

    @Throws(ConfigFormatException::class)
    fun decodeConfig(tokens: JsonObject, presence: JsonObject): FridayConfig =
        decodeConfig(tokens.toString(), presence.toString())

    @Throws(ConfigFormatException::class)
    private fun <T> decode(text: String, serializer: KSerializer<T>, what: String): T =
        try {
            json.decodeFromString(serializer, text)
        } catch (e: SerializationException) {
            throw ConfigFormatException("The $what config is not valid JSON for its schema: ${e.message}", e)
        } catch (e: IllegalArgumentException) {
            throw ConfigFormatException("The $what config is not valid JSON for its schema: ${e.message}", e)
        }
}
