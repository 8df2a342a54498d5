/*
 * Checks a parsed token set section by section and gathers every problem as a ValidationError,
 * keyed by a dotted path into the tokens. validate fills one list through buildList and hands it
 * to each private checker, which appends to it and never throws. The errors come out in a fixed
 * order: moods, neutrals, springs, hub, themes, then focus. Colour checks go through checkColor
 * and FridayColor.parse, so a value that is missing and one that does not parse get different
 * messages.
 */
package app.friday.core.config

/**
 * Validates a parsed [TokensFile] and reports every problem it finds.
 *
 * It collects errors rather than failing on the first one.
 */
object TokensValidation {

    /** The effects springs, which must not overshoot. */
    private val NO_OVERSHOOT = setOf(
        MotionSpring.EffectsFast,
        MotionSpring.EffectsDefault,
        MotionSpring.EffectsSlow,
    )

    /** Minimum contrast of tile ink on tile background. */
    private const val HUB_TILE_CONTRAST = 4.5

    /** Numbers in a light-pool entry. */
    private const val RGB = 3

    /**
     * An empty returned list means no problems were found; the helpers receive the buildList
     * receiver as their errors list.
     */
    fun validate(tokens: TokensFile): List<ValidationError> = buildList {
        // The mood loop below still runs on an empty map; it simply adds nothing.
        if (tokens.moods.isEmpty()) {
            add(ValidationError("tokens.moods", "no moods defined"))
        }

        tokens.moods.forEach { (id, mood) -> validateMood(id, mood, this) }
        validateNeutrals(tokens, this)
        // The loop runs over MotionSpring.entries rather than the springs in the file, so a spring
        // left out of the file is still reported as missing.
        MotionSpring.entries.forEach { validateMotionSpring(tokens, it, this) }

        // The hub block is optional; if it is present, it is checked.
        tokens.hub?.let { validateHub(it, this) }

        // The theme block is optional too.
        tokens.themes?.let { addAll(ThemeValidation.validate(it)) }

        validateFocus(tokens.focus, this)
    }

    /**
     * Checks the Focus presence: its colours, its number pairs and light
     * triples, the body for each face, and that its times and width are positive.
     */
    private fun validateFocus(focus: FocusTokens, errors: MutableList<ValidationError>) {
        val colors = focus.colors
        mapOf(
            "ink" to colors.ink,
            "accent" to colors.accent,
            "muted" to colors.muted,
            "moss" to colors.moss,
            "chipOn" to colors.chipOn,
            "field" to colors.field,
            "line" to colors.line,
            "veil" to colors.veil,
            "keys" to colors.keys,
            "key" to colors.key,
            "preset" to colors.preset,
            "mote" to colors.mote,
            "firefly" to colors.firefly,
            "shadow" to focus.her.shadow.color,
        ).forEach { (name, value) ->
            if (FridayColor.parse(value) == null) {
                // The path uses the map key, so a bad shadow colour is reported under
                // colors.shadow even though it is read from focus.her.shadow.
                errors.add(ValidationError("tokens.focus.colors.$name", "'$value' is not a colour"))
            }
        }

        // Only the count of numbers is checked here, not their values.
        mapOf(
            "plate.seat" to focus.plate.seat,
            "plate.beam.from" to focus.plate.beam.from,
            "plate.beam.to" to focus.plate.beam.to,
            "her.pivot" to focus.her.pivot,
        ).forEach { (name, pair) ->
            if (pair.size != 2) errors.add(ValidationError("tokens.focus.$name", "needs 2 numbers"))
        }
        // Every light entry, whatever its name, must hold exactly RGB numbers.
        focus.her.light.forEach { (name, triple) ->
            if (triple.size != RGB) errors.add(ValidationError("tokens.focus.her.light.$name", "needs $RGB numbers"))
        }

        // Every face needs a non-blank body.
        val missingBodies = FOCUS_FACES - focus.art.body.filterValues { it.isNotBlank() }.keys
        if (missingBodies.isNotEmpty()) {
            errors.add(
                ValidationError(
                    "tokens.focus.art.body",
                    "missing ${missingBodies.sorted().joinToString()}",
                ),
            )
        }

        val motion = focus.motion
        // All these times and the width share one error, however many of them are bad; zero counts
        // as invalid.
        val times = listOf(motion.swayMs, motion.breathMs, motion.moteMs, motion.holdMs, motion.peekMs, motion.flickMs)
        if (times.any { it <= 0 } || focus.her.widthDp <= 0.0) {
            errors.add(ValidationError("tokens.focus.motion", "times and her width must be positive"))
        }
    }

    /** Faces that need a body in the Focus art. */
    private val FOCUS_FACES = setOf("closed", "open", "peek", "happy")

    /**
     * Because this is a when, only the first failing branch adds an error, so each spring gets at
     * most one. An effects spring with stiffness 0 and a damping ratio of 0.5 reports only the
     * stiffness.
     */
    private fun validateMotionSpring(
        tokens: TokensFile,
        spring: MotionSpring,
        errors: MutableList<ValidationError>,
    ) {
        val path = "tokens.springs.${spring.id}"
        val value = tokens.spring(spring.id)

        when {
            value == null -> errors.add(ValidationError(path, "missing or not a spring"))
            value.stiffness <= 0 -> errors.add(ValidationError("$path.stiffness", "must be above 0"))
            value.dampingRatio <= 0 -> errors.add(ValidationError("$path.dampingRatio", "must be above 0"))
            // A damping ratio of exactly 1.0 passes, while 0.9 fails, and it fails only for the
            // springs in NO_OVERSHOOT.
            spring in NO_OVERSHOOT && value.dampingRatio < 1.0 ->
                errors.add(ValidationError("$path.dampingRatio", "below 1, an effects spring must not overshoot"))
        }
    }

    private fun validateHub(hub: HubTokens, errors: MutableList<ValidationError>) {
        validateHubTiles(hub, errors)

        // For evening the checked parts are LIGHT_PARTS plus DARK_LIGHT_PARTS. If a light has no
        // map at all, every one of its parts is reported as a missing colour.
        HubTokens.LIGHTS.forEach { light ->
            // Evening and night also need the dark light parts.
            val parts = HubTokens.LIGHT_PARTS +
                if (light == "evening" || light == "night") HubTokens.DARK_LIGHT_PARTS else emptyList()
            parts.forEach { part -> checkColor("tokens.hub.light.$light.$part", hub.light[light]?.get(part), errors) }
        }

        HubTokens.DIM_LIGHTS.forEach { light ->
            HubTokens.DIM_LIGHT_PARTS.forEach { part ->
                checkColor("tokens.hub.light.$light.$part", hub.light[light]?.get(part), errors)
            }
        }

        HubTokens.PROPS.forEach { prop -> checkColor("tokens.hub.props.$prop", hub.props[prop], errors) }
        HubTokens.DIM_PROPS.forEach { prop -> checkColor("tokens.hub.propsDim.$prop", hub.propsDim[prop], errors) }
    }

    private fun validateHubTiles(hub: HubTokens, errors: MutableList<ValidationError>) {
        // Each tile needs both schemes, with ink that contrasts enough on its background.
        HubTokens.TILES.forEach { tile ->
            listOf(ColorScheme.Light, ColorScheme.Dark).forEach { scheme ->
                val path = "tokens.hub.tiles.$tile.${scheme.id}"
                val pair = hub.tiles[tile]?.get(scheme.id)
                // return@forEach moves on to the next scheme only; the other schemes and tiles are
                // still checked.
                if (pair == null) {
                    errors.add(ValidationError(path, "missing"))
                    return@forEach
                }
                val bg = FridayColor.parse(pair.bg)
                val ink = FridayColor.parse(pair.ink)
                if (bg == null || ink == null) {
                    errors.add(ValidationError(path, "not a colour"))
                } else if (FridayColor.contrast(bg, ink) < HUB_TILE_CONTRAST) {
                    errors.add(ValidationError(path, "ink on tile below 4.5:1"))
                }
            }
        }
    }

    private fun validateMood(id: MoodId, mood: MoodTokens, errors: MutableList<ValidationError>) {
        val path = "tokens.moods.$id"

        checkColor("$path.body", mood.body, errors)

        // A null gaze and a blank gaze are both reported as missing.
        if (mood.gaze.isNullOrBlank()) {
            errors.add(ValidationError("$path.gaze", "missing"))
        }
        if (mood.face == null) {
            errors.add(ValidationError("$path.face", "missing"))
        }

        listOf(ColorScheme.Light, ColorScheme.Dark).forEach { scheme ->
            val tones = mood.tones(scheme)
            // Missing tones produce one error for the whole scheme; when the tones are present,
            // each tone role is checked on its own.
            if (tones == null) {
                errors.add(ValidationError("$path.${scheme.id}", "missing tones (tint, soft, deep)"))
            } else {
                ColorRole.tones.forEach { role ->
                    checkColor("$path.${scheme.id}.${role.id}", tones.byRole(role), errors)
                }
            }
        }
    }

    private fun validateNeutrals(tokens: TokensFile, errors: MutableList<ValidationError>) {
        listOf(ColorScheme.Light, ColorScheme.Dark).forEach { scheme ->
            val neutrals = tokens.neutrals[scheme.id]
            if (neutrals == null) {
                errors.add(ValidationError("tokens.neutrals.${scheme.id}", "missing"))
                // This skips the role checks for a missing scheme, so it is reported once rather
                // than once per role.
                return@forEach
            }
            ColorRole.requiredNeutrals.forEach { role ->
                checkColor("tokens.neutrals.${scheme.id}.${role.id}", neutrals[role.id], errors)
            }
        }

        // Night is a partial map; only its required roles must be present.
        val night = tokens.neutrals[ColorScheme.Night.id]
        if (night == null) {
            errors.add(ValidationError("tokens.neutrals.night", "missing"))
            // Returning ends validateNeutrals, which is safe here because the night checks are its
            // last step.
            return
        }
        // Deep is required at night on top of the required night overrides.
        val required = ColorRole.requiredNightOverrides + ColorRole.Deep
        required.forEach { role ->
            checkColor("tokens.neutrals.night.${role.id}", night[role.id], errors)
        }
        // Any other role it overrides must still parse; the required roles were checked above.
        night.forEach { (role, value) ->
            if (required.none { it.id == role }) checkColor("tokens.neutrals.night.$role", value, errors)
        }
    }

    /**
     * A null value is reported as a missing colour, a value that does not parse is quoted in its
     * message, and a value that parses adds nothing.
     */
    private fun checkColor(path: String, value: String?, errors: MutableList<ValidationError>) {
        when {
            value == null -> errors.add(ValidationError(path, "missing colour"))
            FridayColor.parse(value) == null -> errors.add(ValidationError(path, "'$value' is not a colour"))
        }
    }
}
