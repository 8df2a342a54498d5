/*
 * Checks the blocker section of a FridayConfig and collects every broken rule as a ValidationError
 * instead of stopping at the first one. validate calls one helper per subsection, and each helper
 * appends to the same mutable list through the file-level check. check prefixes every path with
 * "presence.blocker.". After the rule checks, the whole blocker section is encoded to JSON and
 * every string in it is checked as a template. Because of that, new string fields get the
 * placeholder and brace rules without being listed here.
 */
package app.friday.core.config

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Validation rules for the blocker section of the config; error paths are prefixed with it. */
internal object BlockerValidation {

    /**
     * These are the only names allowed inside braces in a blocker string; any other name is
     * reported as unknown.
     */
    private val placeholders = setOf("app", "t", "n", "dur", "why")
    /**
     * Matches one brace pair with no braces inside it and captures the content. An empty "{}"
     * captures "", which is not in the allowed set, so it is reported as unknown.
     */
    private val placeholder = Regex("""\{([^{}]*)\}""")
    private val days = setOf("all", "weekdays", "weekends")

    private const val MIN_HOLD_MS = 1_000L
    private const val MAX_HOLD_MS = 60_000L
    private const val MAX_EMERGENCIES = 5
    private const val MAX_PASS_MINUTES = 60
    /**
     * Minutes in a day. This is the upper bound for steps and pick bounds, and the exclusive upper
     * bound for window times.
     */
    private const val DAY_MINUTES = 1440

    fun validate(config: FridayConfig): List<ValidationError> {
        val errors = mutableListOf<ValidationError>()
        val blocker = config.presence.blocker

        check(blocker.setupSnoozeDays > 0, "setupSnoozeDays", "must be positive", errors)
        validateEmergency(blocker.emergency, errors)
        validateLockNow(blocker.lockNow, errors)
        validateDaily(blocker.dailyLimit, errors)
        validateSchedule(blocker.schedule, errors)
        validateAsk(blocker.ask, errors)
        validateCopy(blocker.copy, errors)
        validateMotion(blocker.motion, errors)
        // A null spring lookup means the name is missing. The path is written out in full because
        // this error is added directly, not through check.
        if (config.tokens.spring(blocker.lockedSpring) == null) {
            errors += ValidationError(
                "presence.blocker.lockedSpring",
                "spring '${blocker.lockedSpring}' does not exist",
            )
        }

        // Every string in the blocker section is checked as a template.
        val json = ConfigCodec.json.encodeToJsonElement(BlockerConfig.serializer(), blocker)
        // The root path here matches the prefix that check adds, so template errors and rule
        // errors use the same path format.
        validateStrings(json, "presence.blocker", errors)
        return errors
    }

    /**
     * For example, [5, 15, 30] passes, while [5, 5] fails on equality and [] fails on emptiness. A
     * failure gives one error for the whole list and does not name the element.
     */
    private fun ladder(values: List<Int>, path: String, errors: MutableList<ValidationError>) {
        check(
            values.isNotEmpty() && values.all { it > 0 } &&
                values.zipWithNext().all { (a, b) -> a < b },
            path,
            "must be nonempty, positive and strictly ascending",
            errors,
        )
    }

    /**
     * The fields mix Int and Long, so all are widened to Long. One error covers every duration in
     * this list.
     */
    private fun validateMotion(value: BlockerMotion, errors: MutableList<ValidationError>) {
        check(listOf(
            value.sheetSlideMs.toLong(), value.lockEntryMs.toLong(), value.reducedFadeMs.toLong(), value.emergencySlideMs.toLong(),
            value.questionDelayMs, value.bubbleHoldMs, value.hopMs.toLong(), value.colourAtMs,
            value.launchAtMs, value.blinkMinMs, value.peekShutMs,
            value.peekSideMs, value.coverDebounceMs,
        ).all { it > 0 }, "motion", "durations must be positive", errors)
        // blinkMaxMs is not in the positivity list. It is positive whenever this check and
        // blinkMinMs's positivity both pass.
        check(value.blinkMaxMs >= value.blinkMinMs, "motion.blinkMaxMs",
            "must be at least blinkMinMs", errors)
        check(value.launchAtMs >= value.colourAtMs, "motion.launchAtMs",
            "must follow colourAtMs", errors)
        // The hops must be over by the time the launch starts.
        check(value.launchAtMs >= value.hopMs, "motion.hopMs",
            "must end by launchAtMs", errors)
    }

    private fun validateEmergency(
        value: BlockerEmergency,
        errors: MutableList<ValidationError>,
    ) {
        // Zero is accepted for maxPerDay, while passMin must be at least 1.
        check(value.maxPerDay in 0..MAX_EMERGENCIES, "emergency.maxPerDay", "must be in 0..$MAX_EMERGENCIES", errors)
        check(value.passMin in 1..MAX_PASS_MINUTES, "emergency.passMin", "must be in 1..$MAX_PASS_MINUTES", errors)
        check(value.holdMs in MIN_HOLD_MS..MAX_HOLD_MS, "emergency.holdMs", "must be in ${MIN_HOLD_MS}..$MAX_HOLD_MS", errors)
        // reasonMaxChars has no check of its own. It is bounded below only through this comparison
        // with reasonMinChars.
        check(
            value.reasonMinChars > 0 && value.reasonMinChars <= value.reasonMaxChars,
            "emergency.reasonMinChars",
            "must be positive and at most reasonMaxChars",
            errors,
        )
        // A duplicate reason, or a reason equal to otherLabel, fails the whole list as one error.
        check(
            value.reasons.isNotEmpty() &&
                value.reasons.distinct().size == value.reasons.size &&
                value.otherLabel !in value.reasons,
            "emergency.reasons",
            "must be nonempty and distinct from otherLabel",
            errors,
        )
    }

    private fun validateLockNow(value: BlockerLockNow, errors: MutableList<ValidationError>) {
        ladder(value.optionsMin, "lockNow.optionsMin", errors)
        check(value.pickStepMin in 1..DAY_MINUTES, "lockNow.pickStepMin", "must be in 1..$DAY_MINUTES", errors)
        // For example, min 15 with max 1440 passes, while max 1441 or min 0 fails.
        check(
            value.pickMinAheadMin > 0 && value.pickMinAheadMin <= value.pickMaxAheadMin &&
                value.pickMaxAheadMin <= DAY_MINUTES,
            "lockNow.pickMinAheadMin",
            "require 0 < min <= max <= $DAY_MINUTES",
            errors,
        )
        // Both pick bounds must be multiples of the step.
        if (value.pickStepMin > 0) {
            // With step 15, bounds 15 and 120 pass, and a bound of 20 fails. The guard above skips
            // this when the step is zero or negative, because Int remainder by zero throws.
            check(
                value.pickMinAheadMin % value.pickStepMin == 0 &&
                    value.pickMaxAheadMin % value.pickStepMin == 0,
                "lockNow.pickStepMin",
                "pick bounds must align to the step",
                errors,
            )
        }
    }

    /**
     * The membership checks run even when a ladder failed its own check, so one bad ladder can
     * produce several errors.
     */
    private fun validateDaily(value: BlockerDailyLimit, errors: MutableList<ValidationError>) {
        ladder(value.timeLadderMin, "dailyLimit.timeLadderMin", errors)
        ladder(value.opensLadder, "dailyLimit.opensLadder", errors)
        ladder(value.timeQuickMin, "dailyLimit.timeQuickMin", errors)
        check(value.timeDefaultMin in value.timeLadderMin, "dailyLimit.timeDefaultMin", "must belong to ladder", errors)
        check(value.opensDefault in value.opensLadder, "dailyLimit.opensDefault", "must belong to ladder", errors)
        check(value.timeQuickMin.all { it in value.timeLadderMin }, "dailyLimit.timeQuickMin", "must belong to ladder", errors)
        // isFinite rejects NaN and infinities. For example, 0.8 and 1.0 pass, and 0 fails.
        check(
            value.warnRatio.isFinite() && value.warnRatio > 0 && value.warnRatio <= 1,
            "dailyLimit.warnRatio",
            "must be in (0, 1]",
            errors,
        )
    }

    private fun validateSchedule(value: BlockerSchedule, errors: MutableList<ValidationError>) {
        // For example, 15 divides 1440 and passes, while 7 fails. && short-circuits, so a zero
        // step never reaches the remainder.
        check(value.stepMin in 1..DAY_MINUTES && DAY_MINUTES % value.stepMin == 0, "schedule.stepMin", "must be a positive divisor of $DAY_MINUTES", errors)
        check(value.presets.map { it.id }.distinct().size == value.presets.size, "schedule.presets", "preset ids must be unique", errors)
        // Each preset is repacked as a window so it shares validateWindow. Its errors carry the
        // preset's index in the path.
        value.presets.forEachIndexed { index, preset ->
            validateWindow(BlockerScheduleWindow(preset.start, preset.end, preset.days), value.stepMin, "schedule.presets[$index]", errors)
        }
        validateWindow(value.customDefault, value.stepMin, "schedule.customDefault", errors)
    }

    private fun validateWindow(
        value: BlockerScheduleWindow,
        stepMin: Int,
        path: String,
        errors: MutableList<ValidationError>,
    ) {
        // The destructuring relies on the window's component order being start, end and days, the
        // same order used in the constructor call above.
        val (start, end, daySet) = value
        // Only equal endpoints are rejected; a start after the end, such as 1320 to 420, passes.
        check(
            start in 0 until DAY_MINUTES && end in 0 until DAY_MINUTES &&
                start != end,
            path,
            "start and end must be different minutes in 0..${DAY_MINUTES - 1}",
            errors,
        )
        // An invalid step has already been reported by validateSchedule; this guard only avoids
        // dividing by it.
        if (stepMin > 0) {
            check(start % stepMin == 0 && end % stepMin == 0, path, "must align to stepMin", errors)
        }
        check(daySet in days, "$path.days", "must be all, weekdays or weekends", errors)
    }

    private fun validateAsk(value: BlockerAsk, errors: MutableList<ValidationError>) {
        check(value.nudgeHoldMs > 0, "ask.nudgeHoldMs", "must be positive", errors)
        check(
            value.options.isNotEmpty() && value.options.map { it.id }.distinct().size == value.options.size,
            "ask.options",
            "must be nonempty with unique ids",
            errors,
        )
        // Each option with a non-positive min gets its own indexed error.
        value.options.forEachIndexed { index, option ->
            check(option.min > 0, "ask.options[$index].min", "must be positive", errors)
        }
    }

    private fun validateCopy(value: BlockerCopy, errors: MutableList<ValidationError>) {
        check(value.pokeTile.isNotEmpty() && value.pokeMe.isNotEmpty(), "copy", "poke lists must not be empty", errors)
        // For example, [0.0, 0.5, 0.9] passes, while [0.0, 1.0] fails because 1.0 is outside [0,
        // 1), and [0.2] fails because it does not start at zero.
        val progress = value.holdLines.map { it.progress }
        check(
            progress.isNotEmpty() && progress.first() == 0.0 &&
                progress.all { it.isFinite() && it in 0.0..<1.0 } &&
                progress.zipWithNext().all { (a, b) -> a < b },
            "copy.holdLines",
            "must start at zero and strictly ascend in [0, 1)",
            errors,
        )
        // Every default lock cause and every UI label needs an entry.
        check(
            value.sub.keys.containsAll(BlockerCopy().sub.keys),
            "copy.sub",
            "must contain every lock cause",
            errors,
        )
        // containsAll only requires the default keys, so extra keys are accepted in both maps.
        check(
            value.labels.keys.containsAll(blockerLabels().keys),
            "copy.labels",
            "must contain every UI label",
            errors,
        )
    }

    /**
     * Object keys and array indexes extend the path, as in presence.blocker.copy.pokeTile[0].
     * Numbers, booleans and JSON null are primitives whose isString is false, so they are skipped.
     */
    private fun validateStrings(
        node: JsonElement,
        path: String,
        errors: MutableList<ValidationError>,
    ) {
        when (node) {
            is JsonObject -> node.forEach { (key, value) ->
                validateStrings(value, "$path.$key", errors)
            }
            is JsonArray -> node.forEachIndexed { index, value ->
                validateStrings(value, "$path[$index]", errors)
            }
            is JsonPrimitive -> if (node.isString) validateString(node.content, path, errors)
        }
    }

    /**
     * One string can add up to three errors: blank, unknown placeholders and unbalanced braces.
     */
    private fun validateString(
        line: String,
        path: String,
        errors: MutableList<ValidationError>,
    ) {
        if (line.isBlank()) errors += ValidationError(path, "must not be blank")
        // For "{app} used {x}", the captured names are app and x, so this reports [x].
        val unknown = placeholder.findAll(line).map { it.groupValues[1] }
            .filterNot { it in placeholders }.toList()
        if (unknown.isNotEmpty()) {
            errors += ValidationError(path, "unknown blocker placeholders $unknown")
        }
        // Any brace left once the placeholders are removed is unbalanced.
        val remainder = placeholder.replace(line, "")
        if ('{' in remainder || '}' in remainder) {
            errors += ValidationError(path, "has an unbalanced brace")
        }
    }
}

/**
 * This check is file-level and adds the section prefix itself, so helpers pass paths relative to
 * the blocker section.
 */
private fun check(
    ok: Boolean,
    path: String,
    detail: String,
    errors: MutableList<ValidationError>,
) {
    if (!ok) errors += ValidationError("presence.blocker.$path", detail)
}
