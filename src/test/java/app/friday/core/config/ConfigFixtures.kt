package app.friday.core.config

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Config documents built in the tests: the compiled-in emergency config written out as the two
 * JSON files, which the validator accepts, plus overlays merged onto them to break one thing.
 */
internal object ConfigFixtures {
    val tokens: JsonObject =
        ConfigCodec.json.encodeToJsonElement(TokensFile.serializer(), EmergencyConfig.config.tokens).jsonObject
    val presence: JsonObject =
        ConfigCodec.json.encodeToJsonElement(PresenceFile.serializer(), EmergencyConfig.config.presence).jsonObject

    /** [base] with the JSON object [overlay] merged on, the way a config layer is. */
    fun with(base: JsonObject, overlay: String): JsonObject =
        ConfigLoader.merge(base, Json.parseToJsonElement(overlay).jsonObject)

    fun config(tokens: JsonObject = this.tokens, presence: JsonObject = this.presence): FridayConfig =
        ConfigCodec.decodeConfig(tokens, presence)

    fun raw(tokens: JsonObject? = this.tokens, presence: JsonObject? = this.presence) =
        RawConfig(tokens?.toString(), presence?.toString())

    /** The validator's lines for [config], as "path: message". */
    fun problems(config: FridayConfig, strict: Boolean = false): List<String> =
        Validator.validate(config, strict).map { it.toString() }
}
