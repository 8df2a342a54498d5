/*
 * Walks the decoded themes block top-down and appends one ValidationError per problem rather than
 * stopping at the first. validate checks the default id and the plain theme, then hands
 * countryside to validatePainted, which fans out to one checker per section. All checkers share
 * one mutable error list and extend the path they were given, so a deep fault is reported as e.g.
 * tokens.themes.countryside.colors.sheet.bg. The three top-level helpers hold the leaf rules for
 * colours, art ids and 0-to-1 shares.
 */
package app.friday.core.config

/**
 * A colour passes only when present and accepted by FridayColor.parse; null and unparsable values
 * get different messages so the two cases can be told apart.
 */
private fun checkColor(path: String, value: String?, errors: MutableList<ValidationError>) {
    if (value == null) errors.add(ValidationError(path, "missing colour"))
    else if (FridayColor.parse(value) == null) errors.add(ValidationError(path, "'$value' is not a colour"))
}

/**
 * Art ids are only checked for presence: null, empty and whitespace-only strings fail, and any
 * other text passes without lookup.
 */
private fun checkArt(path: String, value: String?, errors: MutableList<ValidationError>) {
    if (value.isNullOrBlank()) errors.add(ValidationError(path, "missing art id"))
}

/**
 * Shares are inclusive at both ends, so 0.0 and 1.0 pass while -0.1 or 1.01 fail; null fails with
 * the same message.
 */
private fun checkShare(path: String, value: Double?, errors: MutableList<ValidationError>) {
    if (value == null || value < 0.0 || value > 1.0) errors.add(ValidationError(path, "missing or not 0 to 1"))
}

/**
 * Checks the themes block of the tokens. Every problem found comes back as a
 * [ValidationError] keyed by its path; an empty list means the themes pass.
 */
internal object ThemeValidation {

    /**
     * Root of every error path this object reports.
     */
    private const val PATH = "tokens.themes"
    /**
     * Exact length required of each character light list in validateCharacter.
     */
    private const val RGB = 3

    /**
     * Matching against these sets is exact and case-sensitive, so "Pale" fails.
     */
    private val SKIES = setOf("pale", "dark")
    private val BARS = setOf("dark", "light")

    /** Every slot but wind-down. */
    private val AWAKE = DaySlot.entries - DaySlot.WindDown
    private val CROPS = setOf("center", "right")

    /**
     * Returns every problem in the order the checks run; a null section is reported and its
     * subtree skipped rather than causing a throw.
     */
    fun validate(themes: ThemesTokens): List<ValidationError> {
        val errors = mutableListOf<ValidationError>()

        val default = themes.default
        // The default must equal the value of one entry in ThemeId.known; a null default also
        // fails here.
        if (default == null || ThemeId.known.none { it.value == default })
            errors += ValidationError("$PATH.default", "'$default' is not a theme this build knows")

        if (themes.plain == null) errors += ValidationError("$PATH.plain", "missing")

        val countryside = themes.countryside
        if (countryside == null) errors += ValidationError("$PATH.countryside", "missing")
        else validatePainted("$PATH.countryside", countryside, errors)

        return errors
    }

    /**
     * Each section is checked independently, so one missing section does not stop the others from
     * reporting. Colours get the theme path because validateColors appends the colors part itself.
     */
    private fun validatePainted(path: String, theme: PaintedThemeTokens, errors: MutableList<ValidationError>) {
        validateSlots("$path.slots", theme.slots, errors)

        val colors = theme.colors
        if (colors == null) errors += ValidationError("$path.colors", "missing")
        else validateColors(path, colors, errors)

        val character = theme.character
        if (character == null) errors += ValidationError("$path.character", "missing")
        else validateCharacter("$path.character", character, errors)

        validateHome("$path.home", theme.home, errors)
        validateHub("$path.hub", theme.hub, errors)
        validateChat("$path.chat", theme.chat, errors)
        validateDayPage("$path.dayPage", theme.dayPage, errors)
        validateCrests("$path.crest", theme.crest, errors)
    }

    private fun validateChat(path: String, chat: ThemeChatTokens?, errors: MutableList<ValidationError>) {
        if (chat == null) {
            errors += ValidationError(path, "missing"); return
        }
        listOf(
            "card" to chat.card,
            "composer" to chat.composer,
            "faint" to chat.faint,
            "hairline" to chat.hairline,
            "chipRing" to chat.chipRing,
        ).forEach { (name, v) -> checkShare("$path.$name", v, errors) }

        checkColor("$path.cardMuted", chat.cardMuted, errors)
    }

    private fun validateDayPage(
        path: String,
        page: ThemeDayPageTokens?,
        errors: MutableList<ValidationError>,
    ) {
        if (page == null) {
            errors += ValidationError(path, "missing"); return
        }
        // Unlike the crests and home scenes, the page's light and muted maps below are required
        // for every slot, wind-down included.
        checkArt("$path.paper", page.paper, errors)
        checkColor("$path.ink", page.ink, errors)
        checkColor("$path.rule", page.rule, errors)
        checkShare("$path.ruleAlpha", page.ruleAlpha, errors)
        for (slot in DaySlot.entries) {
            checkColor("$path.light.${slot.id}", page.light[slot.id], errors)
            checkColor("$path.muted.${slot.id}", page.muted[slot.id], errors)
        }
    }

    private fun validateCrests(
        path: String,
        crests: Map<String, CrestTokens>,
        errors: MutableList<ValidationError>,
    ) {
        // Only keys matching a DaySlot id are looked at; extra entries in the map are neither
        // checked nor reported.
        for (slot in DaySlot.entries) {
            val crestPath = "$path.${slot.id}"
            val crest = crests[slot.id]
            if (crest == null) {
                errors += ValidationError(crestPath, "missing"); continue
            }
            checkArt("$crestPath.art", crest.art, errors)

            // Nine crests, nine shares.
            if (crest.rim.size != 9 || crest.rim.any { it < 0.0 || it > 1.0 })
                // A rim of 8 or 10 values fails, as does 9 values with any outside 0 to 1; one
                // error covers both cases.
                errors += ValidationError("$crestPath.rim", "must be 9 shares, each 0 to 1")
        }
    }

    private fun validateSlots(path: String, slots: SlotTokens?, errors: MutableList<ValidationError>) {
        if (slots == null) {
            errors += ValidationError(path, "missing"); return
        }

        // The order list must equal the DaySlot ids in enum order exactly; a reordered, shorter or
        // longer list fails as a whole.
        val order = slots.order
        val expected = DaySlot.entries.map { it.id }
        if (order != expected)
            errors += ValidationError("$path.order", "must be $expected")

        if (slots.starts[DaySlot.Morning.id] != "wake")
            errors += ValidationError("$path.starts.morning", "must be 'wake'")
        if (slots.starts[DaySlot.WindDown.id] != "windDown")
            errors += ValidationError("$path.starts.windDown", "must be 'windDown'")

        // Three clocks in a theme, in day order.
        val fixed = listOf(DaySlot.Day, DaySlot.Evening, DaySlot.Night).map { it to DaySlots.fixedStart(slots, it) }
        // A slot whose start DaySlots.fixedStart cannot turn into a time is reported on its own
        // path.
        fixed.filter { it.second == null }.forEach { (slot, _) ->
            errors += ValidationError("$path.starts.${slot.id}", "not an HH:mm time")
        }
        val times = fixed.mapNotNull { it.second }
        // The order check runs only when all three times parsed, so one bad time yields one error,
        // not two. Each adjacent pair must strictly rise: day 07:00 with evening 07:00 fails, as
        // does evening 18:00 with night 17:00.
        if (times.size == fixed.size && times.zipWithNext().any { (a, b) -> !a.isBefore(b) })
            errors += ValidationError("$path.starts", "day, evening and night must start in that order")

        // A null crossFadeMs becomes -1 and so fails like a negative; 0 passes.
        if ((slots.crossFadeMs ?: -1) < 0)
            errors += ValidationError("$path.crossFadeMs", "missing or below 0")
    }

    private fun validateColors(
        theme: String,
        colors: ThemeColorTokens,
        errors: MutableList<ValidationError>,
    ) {
        val path = "$theme.colors"

        checkColor("$path.accent", colors.accent, errors)
        checkColor("$path.ring", colors.ring, errors)
        checkColor("$path.ink", colors.ink, errors)
        checkColor("$path.muted", colors.muted, errors)
        checkColor("$path.late", colors.late, errors)
        checkColor("$path.skyLate", colors.skyLate, errors)
        checkColor("$path.page", colors.page, errors)
        checkColor("$path.tileSub", colors.tileSub, errors)
        checkShare("$path.ringTrackAlpha", colors.ringTrackAlpha, errors)

        // The text tokens over the pale ground.
        val onPale = colors.onPale
        if (onPale == null) errors += ValidationError("$path.onPale", "missing")
        else {
            checkColor("$path.onPale.ink", onPale.ink, errors)
            checkColor("$path.onPale.accent", onPale.accent, errors)
            checkColor("$path.onPale.ring", onPale.ring, errors)
            checkColor("$path.onPale.muted", onPale.muted, errors)
            checkColor("$path.onPale.late", onPale.late, errors)
        }

        val sheet = colors.sheet
        if (sheet == null) errors += ValidationError("$path.sheet", "missing")
        else {
            checkColor("$path.sheet.bg", sheet.bg, errors)
            checkColor("$path.sheet.ink", sheet.ink, errors)
            checkColor("$path.sheet.muted", sheet.muted, errors)
            checkColor("$path.sheet.faint", sheet.faint, errors)
        }

        val settings = colors.settings
        if (settings == null) errors += ValidationError("$path.settings", "missing")
        else {
            checkColor("$path.settings.bg", settings.bg, errors)
            checkColor("$path.settings.button", settings.button, errors)
            checkColor("$path.settings.summary", settings.summary, errors)
            checkColor("$path.settings.line", settings.line, errors)
            checkColor("$path.settings.edge", settings.edge, errors)
            checkColor("$path.settings.field", settings.field, errors)
            checkColor("$path.settings.flash", settings.flash, errors)

            // Contrast is checked only when the settings block exists; colours missing or
            // unparsable there were already reported above and the contrast pass skips them.
            validateSettingsContrast("$path.settings", colors, settings, errors)
        }

        // Each tile's ink must reach 4.5:1 against its background.
        for (tile in HubTokens.TILES) {
            val tilePath = "$path.tiles.$tile"
            // Tiles are looked up by the names in HubTokens.TILES; tiles in the map under other
            // names are ignored.
            val colours = colors.tiles[tile]
            val bg = colours?.bg?.let { FridayColor.parse(it) }
            val ink = colours?.ink?.let { FridayColor.parse(it) }
            when {
                // Branches run in order, so a missing tile is reported once as missing and a tile
                // with a bad bg or ink never reaches the contrast check. A ratio of exactly 4.5
                // passes.
                colours == null -> errors += ValidationError(tilePath, "missing")
                bg == null || ink == null -> errors += ValidationError(tilePath, "not a colour")
                FridayColor.contrast(bg, ink) < 4.5 ->
                    errors += ValidationError(tilePath, "ink on tile below 4.5:1")
            }
        }
    }

    private fun validateSettingsContrast(
        path: String,
        colors: ThemeColorTokens,
        settings: ThemeSettingsTokens,
        errors: MutableList<ValidationError>,
    ) {
        // Each ground is a name and a colour; the name becomes the last part of the error path, so
        // a failure on colors.page is reported under settings.page.
        val grounds = listOf("page" to colors.page, "bg" to settings.bg,
            "button" to settings.button, "field" to settings.field,
            "flash" to settings.flash)
        // Ink is checked on every ground, muted on every ground but the
        // button, and late only on bg.
        val pairs = grounds.map { ("ink" to colors.ink) to it } +
            grounds.filter { it.first != "button" }
                .map { ("muted" to colors.muted) to it } +
            listOf(("late" to colors.late) to ("bg" to settings.bg))

        // Ten pairs are checked: ink on five grounds, muted on four and late on one. A pair is
        // skipped when either side is absent or unparsable, since checkColor has already reported
        // it.
        for ((token, ground) in pairs) {
            val a = token.second?.let { FridayColor.parse(it) }
            val b = ground.second?.let { FridayColor.parse(it) }
            // Failures are keyed by ground, so ink and muted both failing on field give two errors
            // with the same path, told apart only by the message.
            if (a != null && b != null && FridayColor.contrast(a, b) < 4.5)
                errors += ValidationError(
                    "$path.${ground.first}", "${token.first} on it below 4.5:1",
                )
        }
    }

    private fun validateCharacter(path: String, character: ThemeCharacterTokens, errors: MutableList<ValidationError>) {
        checkColor("$path.ink", character.ink, errors)
        checkArt("$path.furTexture", character.furTexture, errors)
        // A null scale or inkWidth counts as 0.0, so missing and zero both fail; any positive
        // value passes.
        if ((character.scale ?: 0.0) <= 0.0) errors += ValidationError("$path.scale", "missing or not above 0")
        if ((character.inkWidth ?: 0.0) <= 0.0) errors += ValidationError("$path.inkWidth", "missing or not above 0")

        // Wind-down is not held to a light.
        for (slot in AWAKE) {
            val k = character.light[slot.id]
            // A light must have exactly three values, each above 0: [1.0, 0.9, 0.8] passes, while
            // [1.0, 0.9] and [1.0, 0.9, 0.0] fail.
            if (k == null || k.size != RGB || k.any { it <= 0.0 })
                errors += ValidationError("$path.light.${slot.id}", "must be three factors above 0")
        }
    }

    private fun validateHome(path: String, home: ThemeHomeTokens?, errors: MutableList<ValidationError>) {
        if (home == null) {
            errors += ValidationError(path, "missing"); return
        }
        checkShare("$path.ridge", home.ridge, errors)
        checkShare("$path.perchX", home.perchX, errors)
        checkShare("$path.groundFrom", home.groundFrom, errors)

        val blades = home.blades
        val x = blades?.x
        val top = blades?.top
        val bottom = blades?.bottom
        // The three blade values are checked even when blades itself is null, so a missing block
        // yields three errors rather than one.
        checkShare("$path.blades.x", x, errors)
        checkShare("$path.blades.top", top, errors)
        checkShare("$path.blades.bottom", bottom, errors)
        // The order check needs both ends present; top 0.4 with bottom 0.6 passes, while 0.6 over
        // 0.4 or two equal values fail.
        if (top != null && bottom != null && top >= bottom)
            errors += ValidationError("$path.blades", "top must be above bottom")

        for (slot in DaySlot.entries) {
            val scenePath = "$path.scenes.${slot.id}"
            val scene = home.scenes[slot.id]
            if (scene == null) {
                errors += ValidationError(scenePath, "missing"); continue
            }
            checkArt("$scenePath.art", scene.art, errors)
            if (scene.sky !in SKIES) errors += ValidationError("$scenePath.sky", "must be one of $SKIES")
            if (scene.bars !in BARS) errors += ValidationError("$scenePath.bars", "must be one of $BARS")

            // A scene without a mist block fails both checks, since the null rest and long values
            // are passed on to checkShare.
            checkShare("$scenePath.mist.rest", scene.mist?.rest, errors)
            checkShare("$scenePath.mist.long", scene.mist?.long, errors)

            // Only a scene with wind motion needs a wind layer.
            if (scene.motion.any { it in HomeSceneTokens.WIND })
                checkArt("$scenePath.wind", scene.wind, errors)
            scene.clouds?.let { checkArt("$scenePath.clouds", it, errors) }
            if (scene.character == null)
                checkArt("$scenePath.blades", scene.blades, errors)
        }
    }

    private fun validateHub(path: String, hub: ThemeHubTokens?, errors: MutableList<ValidationError>) {
        if (hub == null) {
            errors += ValidationError(path, "missing"); return
        }
        for (slot in DaySlot.entries) {
            val scenePath = "$path.scenes.${slot.id}"
            val scene = hub.scenes[slot.id]
            if (scene == null) {
                errors += ValidationError(scenePath, "missing"); continue
            }
            checkArt("$scenePath.art", scene.art, errors)
            // A scene the character drives is not asked for wind or tuft.
            if (scene.character == null) {
                checkArt("$scenePath.wind", scene.wind, errors)
                checkArt("$scenePath.tuft", scene.tuft, errors)
            }
            if (scene.sky !in SKIES) errors += ValidationError("$scenePath.sky", "must be one of $SKIES")
            // thingsMix and mist may be left out, but when given must lie in 0 to 1; cropAlign
            // likewise may be null but otherwise must be in CROPS.
            scene.thingsMix?.let { checkShare("$scenePath.thingsMix", it, errors) }
            scene.mist?.let { checkShare("$scenePath.mist", it, errors) }
            if (scene.cropAlign != null && scene.cropAlign !in CROPS)
                errors += ValidationError("$scenePath.cropAlign", "must be one of $CROPS")
        }

        val things = hub.things
        // Without a things block the kit, nightMix and spots checks are skipped, after the scenes
        // have already been checked.
        if (things == null) {
            errors += ValidationError("$path.things", "missing"); return
        }
        for (piece in HubThingsTokens.KIT)
            checkArt("$path.things.kit.$piece", things.kit[piece], errors)
        checkColor("$path.things.nightMix", things.nightMix, errors)

        HubSpotValidation.validate("$path.things.spots", things.spots, errors)
    }

}
