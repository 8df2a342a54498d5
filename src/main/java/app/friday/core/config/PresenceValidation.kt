/*
 * Checks a parsed FridayConfig's presence section against its tokens and gathers every violation
 * as a ValidationError tagged with a dotted path such as presence.moods.<mood>.tag. validate
 * checks the top-level fields itself, then calls the helpers in a fixed order, and each helper
 * appends to one shared mutable list. It also folds in the character, blocker and rule checks. The
 * list follows that call order, so reports stay stable between reloads, and an empty result means
 * no check failed.
 */
package app.friday.core.config

/**
 * The strict load of the presence contract. A violation names its path.
 */
object PresenceValidation {

    /**
     * Every problem, not just the first, so one reload reports the whole file.
     */
    fun validate(config: FridayConfig, strict: Boolean): List<ValidationError> {
        // One list is shared by all the helpers in this object, which append to it instead of
        // returning, so a single pass collects every problem.
        val errors = mutableListOf<ValidationError>()
        val presence = config.presence

        // Only version 1 is accepted; a file with version 2 yields the message "is 2, this app
        // understands 1".
        if (presence.schemaVersion != 1) errors += ValidationError(
            "presence.schemaVersion", "is ${presence.schemaVersion}, this app understands 1"
        )
        // The default mood must be a key of the token moods map, or later lookups by that mood
        // have nothing to find.
        if (presence.defaultMood !in config.tokens.moods) errors += ValidationError(
            "presence.defaultMood", "mood '${presence.defaultMood}' does not exist"
        )

        validateThresholds(presence.thresholds, errors)
        validateIdle(presence.idle, errors)
        validateTables(presence, errors)
        validateMoods(config, errors)
        validateCopy(presence.copy, errors)
        // strict is passed to this call and to RuleValidation only; every other check here runs
        // the same either way.
        CharacterValidation.validate(config, strict, errors)

        // Only the shape of the minor version is checked here.
        if (presence.schemaMinor < 0) errors += ValidationError(
            "presence.schemaMinor", "must be nonnegative"
        )

        // BlockerValidation returns its own list, which is appended here rather than being handed
        // the shared one.
        errors += BlockerValidation.validate(config)
        if (presence.focus.emergency.maxPerDay < 1) errors += ValidationError(
            "presence.focus.emergency.maxPerDay", "must be at least 1"
        )

        RuleValidation.validate(config, strict, errors)

        return errors
    }

    /**
     * Accepts H:mm or HH:mm on a 24-hour clock, so "9:30" and "23:59" match while "24:00" and
     * "9:5" do not.
     */
    private val timeOfDay = Regex("""([01]?\d|2[0-3]):[0-5]\d""")

    /**
     * matches needs the whole string to fit the pattern, so "09:30 pm" fails even though it starts
     * with a valid time.
     */
    internal fun isTimeOfDay(text: String): Boolean = timeOfDay.matches(text)

    private fun validateThresholds(thresholds: Thresholds, errors: MutableList<ValidationError>) {
        // Every time threshold must be a time of day and every numeric one must be above zero, and
        // each map key becomes the last path segment.
        for ((key, value) in thresholds.times) {
            if (!isTimeOfDay(value)) {
                errors += ValidationError("presence.thresholds.$key", "'$value' is not HH:mm")
            }
        }
        for ((key, value) in thresholds.numbers) {
            if (value <= 0) {
                errors += ValidationError("presence.thresholds.$key", "must be positive, is $value")
            }
        }
    }

    internal fun validateCopy(copy: Copy, errors: MutableList<ValidationError>) {
        val lines = mapOf(
            "quietSet" to copy.quietSet,
            "quietWake" to copy.quietWake,
            "stubbornRelease" to copy.stubbornRelease,
            "fallback" to copy.fallback,
            "switchHi" to copy.switchHi,
            "stageIntro" to copy.stageIntro,
        )
        // Each copy line is reported under its map key, so several problems on one line give
        // several errors with the same path.
        for ((key, text) in lines) {
            for (problem in Template.problems(text)) {
                errors += ValidationError("presence.copy.$key", problem)
            }
            // System copy may not carry a [ref].
            if (Template.refCount(text) > 0) {
                errors += ValidationError("presence.copy.$key", "cannot have a [ref]")
            }
        }
    }

    private fun validateIdle(idle: Idle, errors: MutableList<ValidationError>) {
        if (idle.activeWindowMs <= 0) errors += ValidationError(
            "presence.idle.activeWindowMs", "must be positive"
        )
        // The range is open at zero and closed at 100, so 0 is rejected and 100 is accepted.
        if (idle.maxDrawnFramePct <= 0 || idle.maxDrawnFramePct > 100) {
            errors += ValidationError("presence.idle.maxDrawnFramePct", "must be in (0, 100]")
        }
        checkRange("presence.idle.active.wanderEveryMs", idle.active.wanderEveryMs, errors)
        checkRange("presence.idle.active.wanderReturnMs", idle.active.wanderReturnMs, errors)
        checkRange("presence.idle.rest.blinkEveryMs", idle.rest.blinkEveryMs, errors)
        checkRange("presence.idle.rest.glanceEveryMs", idle.rest.glanceEveryMs, errors)
        // Jitter is a two-element offset; only its size is checked, not its values.
        if (idle.active.wanderJitterDp.size != 2) errors += ValidationError(
            "presence.idle.active.wanderJitterDp", "must be [x, y]"
        )
        if (idle.rest.blinkFrames <= 0) errors += ValidationError(
            "presence.idle.rest.blinkFrames", "must be positive"
        )
        if (idle.rest.glanceFrames <= 0) errors += ValidationError(
            "presence.idle.rest.glanceFrames", "must be positive"
        )
    }

    private fun checkRange(path: String, range: List<Long>, errors: MutableList<ValidationError>) {
        // The size test runs first so that range[1] is never read from a short list. For example,
        // [500, 200] fails on min > max, [0, 100] fails on min <= 0, and [300] fails on size.
        if (range.size != 2 || range[0] <= 0 || range[0] > range[1]) {
            errors += ValidationError(path, "must be [min, max] with 0 < min <= max, is $range")
        }
    }

    private fun validateTables(presence: PresenceFile, errors: MutableList<ValidationError>) {
        // Gaze offsets must be two-element pairs; reaction hold times and motion durations must be
        // positive.
        for ((id, offset) in presence.gazeTable) {
            if (offset.size != 2) {
                errors += ValidationError("presence.gazeTable.$id", "must be [x, y]")
            }
        }
        for ((id, reaction) in presence.reactions) {
            if (reaction.holdMs <= 0) {
                errors += ValidationError("presence.reactions.$id.holdMs", "must be positive")
            }
        }
        for ((id, motion) in presence.motions) {
            if (motion.ms <= 0) errors += ValidationError("presence.motions.$id.ms", "must be positive")
        }
        if (presence.actionVocabulary.isEmpty()) errors += ValidationError(
            "presence.actionVocabulary", "is empty"
        )
    }

    internal fun validateMoods(config: FridayConfig, errors: MutableList<ValidationError>) {
        val presence = config.presence

        // Together with the next loop, this checks the mood sets both ways: every token mood needs
        // a presence entry, and every presence entry needs a token mood.
        for (mood in config.tokens.moods.keys) {
            if (mood !in presence.moods) {
                errors += ValidationError("presence.moods", "no entry for token mood '$mood'")
            }
        }

        for ((mood, moodPresence) in presence.moods) {
            val path = "presence.moods.$mood"
            if (mood !in config.tokens.moods) {
                errors += ValidationError(path, "mood '$mood' has no tokens")
                // Skipping the rest of the checks is required, because getValue below would throw
                // for a mood that is missing from the tokens.
                continue
            }

            if (moodPresence.tag.isBlank()) errors += ValidationError("$path.tag", "is empty")
            if (moodPresence.tapLines.isEmpty()) {
                errors += ValidationError("$path.tapLines", "needs at least one line")
            }
            // Template problems are reported per line with the line's index, for example
            // presence.moods.<mood>.tapLines[1].
            for ((i, line) in moodPresence.tapLines.withIndex()) {
                for (problem in Template.problems(line)) {
                    errors += ValidationError("$path.tapLines[$i]", problem)
                }
            }
            validateLeads(path, moodPresence, errors)

            if (NeutralsMode.fromId(moodPresence.neutrals) == null) {
                errors += ValidationError("$path.neutrals", "'${moodPresence.neutrals}' is not 'theme' or 'night'")
            }

            // The presence gaze must equal the token gaze. The gaze table is then checked unless
            // the gaze is the ref sentinel, which needs no table entry.
            val tokenGaze = config.tokens.moods.getValue(mood).gaze
            if (moodPresence.gaze.value != tokenGaze) {
                errors += ValidationError("$path.gaze", "'${moodPresence.gaze}' differs from the tokens' '$tokenGaze'")
            }
            if (moodPresence.gaze.value != REF_GAZE && moodPresence.gaze !in presence.gazeTable) {
                errors += ValidationError("$path.gaze", "'${moodPresence.gaze}' is not in the gaze table")
            }

            val motion = moodPresence.motion
            // spring and dragMax are both resolved through the tokens, and a null result means the
            // name has no matching token.
            if (config.tokens.spring(motion.spring) == null) {
                errors += ValidationError("$path.motion.spring", "spring '${motion.spring}' does not exist in the tokens")
            }
            if (config.tokens.springScalar(motion.dragMax) == null) {
                errors += ValidationError("$path.motion.dragMax", "'${motion.dragMax}' is not a number in the tokens")
            }
            // The entrance motion is optional and checked only when present; the tap motion and
            // tap reaction are always checked.
            motion.entrance?.let { checkMotion("$path.motion.entrance.motion", it.motion, presence, errors) }
            checkMotion("$path.motion.tap.motion", motion.tap.motion, presence, errors)
            checkReaction("$path.motion.tap.react", motion.tap.react, presence, errors)
        }
    }

    /**
     * This helper and checkReaction only test that the id is a key of its table in the presence
     * file.
     */
    internal fun checkMotion(path: String, id: MotionId, presence: PresenceFile, errors: MutableList<ValidationError>) {
        if (id !in presence.motions) errors += ValidationError(path, "motion '$id' is not defined")
    }

    internal fun checkReaction(path: String, id: ReactionId, presence: PresenceFile, errors: MutableList<ValidationError>) {
        if (id !in presence.reactions) errors += ValidationError(path, "reaction '$id' is not defined")
    }

    /** The sentinel gaze: that mood keeps its own gaze. */
    const val REF_GAZE = "ref"

    /** The upper bound on a binding's action list. */
    const val ACTIONS_MAX = 2

    private const val MAX_ACTIONS = 2
    private const val MAX_PERCENT = 100.0

}
