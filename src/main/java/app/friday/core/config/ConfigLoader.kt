package app.friday.core.config

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Merges the config sources into one runtime config.
 *
 * Higher layer wins, field by field: bundled, then remote, then debug.
 * A bad remote or debug layer is never fatal: it is reported and thrown away whole,
 * and the config built so far stands.
 *
 * Every layer is validated as part of the merged result. A layer carrying a tokens
 * `version` or presence `schemaVersion` unlike the running config's is ignored whole.
 *
 * An unusable bundled config means last-good wins (a previous successful load),
 * and the compiled-in minimum only when there is none.
 */
public object ConfigLoader {

    // ── internal state ───────────────────────────────────────────────────────

    /** The merged config AND the raw layers it was built from, kept together. Internal. */
    private class State(val tokens: JsonObject, val presence: JsonObject, val config: FridayConfig)

    /** One layer's verdict; a state only on success. Internal. */
    private class Step(val outcome: LayerOutcome, val state: State? = null)

    /** Outcome of assembling the bundled base layer. Internal. */
    private sealed interface Base {
        class Good(val state: State) : Base
        class Bad(val problems: List<String>) : Base
    }

    /**
     * Merge [bundled] ← [remote] ← [debug] into a [LoadResult].
     *
     * [bundled] must carry both [RawConfig.tokens] and [RawConfig.presence]. [remote] and
     * [debug] may each carry either or both.
     *
     * [lastGood] is the most recent config a previous launch loaded successfully. When
     * [bundled] is unusable, it wins over [EmergencyConfig] — and only when one exists;
     * without it the compiled-in minimum is used.
     *
     * @return the effective config plus a [LayerReport] per source and
     *   [LoadResult.usedEmergency] set when the base layer fell back —
     *   to [lastGood] when one was given, to [EmergencyConfig] otherwise.
     *   The fallback is the caller's to report.
     */
    public fun load(
        bundled: RawConfig,
        remote: RawConfig? = null,
        debug: RawConfig? = null,
        lastGood: FridayConfig? = null,
    ): LoadResult {
        val layers = mutableListOf<LayerReport>()

        // The bundled layer is assembled first; when it is bad, neither remote nor debug is
        // parsed, and each is only reported as ignored.
        val base = parseBase(bundled)
        if (base is Base.Bad) {
            // Report each offered layer as ignored; a layer that was not offered gets no report.
            val ignoredLayers = listOfNotNull(
                if (remote != null) LayerReport(
                    ConfigLayer.Remote,
                    LayerOutcome.Ignored("the bundled config is unusable"),
                ) else null,
                if (debug != null) LayerReport(
                    ConfigLayer.Debug,
                    LayerOutcome.Ignored("the bundled config is unusable"),
                ) else null,
            )
            // Availability over correctness: last-good when one exists, the minimum otherwise.
            return LoadResult(
                config = lastGood ?: EmergencyConfig.config,
                layers = listOf(LayerReport(ConfigLayer.Bundled, LayerOutcome.Rejected(base.problems)))
                    + ignoredLayers,
                usedEmergency = true,
            )
        }

        // Each later layer merges onto this running state, so a layer sees the bundled values plus
        // any earlier applied layer's values.
        var running = (base as Base.Good).state
        layers += LayerReport(ConfigLayer.Bundled, LayerOutcome.Applied)
        // Remote is applied before debug, which lets debug override remote field by field.
        for ((layer, raw) in listOf(ConfigLayer.Remote to remote, ConfigLayer.Debug to debug)) {
            if (raw == null) continue // not offered
            val step = apply(running, raw)
            // Only an applied layer replaces the running state. An ignored or rejected layer
            // leaves the config built so far untouched.
            step.state?.let { running = it }
            layers += LayerReport(layer, step.outcome)
        }
        return LoadResult(config = running.config, layers = layers, usedEmergency = false)
    }

    // ── internals ────────────────────────────────────────────────────────────

    /**
     * Assemble the bundled base layer. Any problem parsing OR validating it makes bundled
     * bad, and the problems are returned for the caller to report.
     */
    private fun parseBase(raw: RawConfig): Base {
        val tokensText = raw.tokens
        val presenceText = raw.presence
        // Bundled must supply both files. Either one missing makes the whole base bad.
        if (tokensText == null || presenceText == null) {
            return Base.Bad(listOf("a bundled config file is missing"))
        }
        return try {
            val tokens = parseObject(tokensText)
            val presence = parseObject(presenceText)
            val config = ConfigCodec.decodeConfig(tokens, presence)
            val errors = Validator.validate(config)
            if (errors.isEmpty()) Base.Good(State(tokens, presence, config))
            else Base.Bad(errors.map { it.toString() })
        } catch (problem: ConfigFormatException) {
            Base.Bad(listOf(problem.message ?: ""))
        }
    }

    /**
     * Only format problems arrive as exceptions here. Validation problems come back from
     * applyOrThrow as a rejected step.
     */
    private fun apply(running: State, raw: RawConfig): Step = try {
        applyOrThrow(running, raw)
    } catch (problem: ConfigFormatException) {
        Step(LayerOutcome.Rejected(listOf(problem.message ?: "")))
    }

    private fun applyOrThrow(running: State, raw: RawConfig): Step {
        // Both halves are parsed before anything is merged. Malformed text in either half rejects
        // the whole layer, even if the other half is fine.
        val rawTokens = raw.tokens?.let(::parseObject)
        val rawPresence = raw.presence?.let(::parseObject)
        if (rawTokens == null && rawPresence == null) {
            return Step(LayerOutcome.Ignored("the layer is empty"))
        }

        // A layer whose version differs from the running config's is ignored whole.
        incompatibility(running, rawTokens, rawPresence)?.let {
            return Step(LayerOutcome.Ignored(it))
        }

        // An absent half keeps the running objects as they are, so a tokens-only layer leaves
        // presence unchanged.
        val tokens = if (rawTokens != null) merge(running.tokens, rawTokens) else running.tokens
        val presence =
            if (rawPresence != null) merge(running.presence, rawPresence) else running.presence
        // The merged result is validated, not the layer alone. A layer that looks fine by itself
        // can still be rejected in combination.
        val config = ConfigCodec.decodeConfig(tokens, presence)
        val errors = Validator.validate(config)
        return if (errors.isEmpty()) Step(LayerOutcome.Applied, State(tokens, presence, config))
        else Step(LayerOutcome.Rejected(errors.map { it.toString() }))
    }

    private fun incompatibility(running: State, tokens: JsonObject?, presence: JsonObject?): String? {
        val schemaVersion = presence?.get("schemaVersion")?.versionOrNull()
        val tokensVersion = tokens?.get("version")?.versionOrNull()
        val runningSchema = running.config.presence.schemaVersion
        val runningTokens = running.config.tokens.version
        return when {
            // schemaVersion is checked first, so when both versions differ only the schema
            // mismatch is reported.
            schemaVersion != null && schemaVersion != runningSchema ->
                "presence schemaVersion $schemaVersion differs from $runningSchema"
            tokensVersion != null && tokensVersion != runningTokens ->
                "tokens version $tokensVersion differs from $runningTokens"
            else -> null
        }
    }

    /** The value as an integer, or `null` if it is not an integer primitive. */
    private fun JsonElement.versionOrNull(): Int? =
        runCatching { jsonPrimitive.intOrNull }.getOrNull()

    /** Parse one layer's JSON text into an object. */
    private fun parseObject(text: String): JsonObject {
        try {
            val element = Json.parseToJsonElement(text)
            // Valid JSON that is an array or a primitive is still refused.
            if (element !is JsonObject) throw ConfigFormatException("A config layer must be a JSON object")
            return element
        } catch (bad: SerializationException) {
            // Parse errors are rewrapped so that callers only need to catch ConfigFormatException.
            throw ConfigFormatException("A config layer is not valid JSON: ${bad.message}", bad)
        }
    }

    /**
     * Merge [overlay] onto [base]: objects merge recursively, [JsonNull] removes a key,
     * and everything else — including arrays — replaces wholesale.
     */
    internal fun merge(base: JsonObject, overlay: JsonObject): JsonObject {
        // The merge works on a copy, so the running state's objects are never changed and a
        // rejected layer cannot leak into it.
        val merged = base.toMutableMap()
        for ((key, value) in overlay) {
            when {
                // A null for a key that base lacks changes nothing.
                value is JsonNull -> merged.remove(key)
                // Objects recurse only when both sides are objects. For example, base
                // {"a":{"x":1,"y":2}} with overlay {"a":{"y":3}} gives {"a":{"x":1,"y":3}}, while
                // overlay {"a":[3]} replaces "a" whole.
                merged[key] is JsonObject && value is JsonObject ->
                    merged[key] = merge(merged[key] as JsonObject, value)
                else -> merged[key] = value
            }
        }
        return JsonObject(merged)
    }
}
