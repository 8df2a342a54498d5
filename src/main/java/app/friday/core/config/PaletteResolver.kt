package app.friday.core.config

import java.util.concurrent.ConcurrentHashMap

/**
 * Resolves a [ResolvedPalette] for a mood and color scheme from the shared
 * [TokensFile] payload. Resolved palettes are cached per mood and scheme.
 *
 * [ColorScheme.Light] and [ColorScheme.Dark] resolve to their own neutral scale.
 * [ColorScheme.Night] uses the dark neutral scale overlaid with `neutrals["night"]`.
 *
 * [ColorRole.Body] is sourced directly from [MoodTokens.body].
 *
 * Resolution is strict: a payload that omits any mood, scheme, or shared token
 * fails instead of merging across themes.
 */
class PaletteResolver(private val tokens: TokensFile) {
    /**
     * Only resolve() stores entries here; resolveOrNull() reads the cache but never adds to it.
     */
    private val cache = ConcurrentHashMap<Pair<MoodId, ColorScheme>, ResolvedPalette>()

    /**
     * Returns the palette for [mood]/[scheme]. Throws if the payload is missing
     * required tokens for that combination.
     */
    fun resolve(mood: MoodId, scheme: ColorScheme): ResolvedPalette =
        cache.getOrPut(mood to scheme) {
            // A null build throws IllegalArgumentException and nothing is cached, so each later
            // call rebuilds and fails again.
            requireNotNull(build(mood, scheme)) {
                "Cannot resolve palette for mood '$mood' in scheme '${scheme.id}'"
            }
        }

    /**
     * Returns the palette for [mood]/[scheme], or null if any required role
     * token is missing from the payload.
     */
    fun resolveOrNull(mood: MoodId, scheme: ColorScheme): ResolvedPalette? =
        cache[mood to scheme] ?: build(mood, scheme)

    private fun build(mood: MoodId, scheme: ColorScheme): ResolvedPalette? {
        val raw = entries(mood, scheme) ?: return null
        // Null or unparsable values are dropped here but still counted in raw, so the size check
        // rejects them.
        val entries = raw
            .mapNotNull { (role, hex) -> hex?.let { FridayColor.parse(it)?.let { color -> role to color } } }
            .toMap()
        val neutralsAndTones = ColorRole.requiredNeutrals + ColorRole.tones + ColorRole.Body
        // Every entry must parse, and all neutrals, tones and body must be present
        if (entries.size != raw.size || !entries.keys.containsAll(neutralsAndTones)) return null
        return ResolvedPalette(withDerived(entries))
    }

    private fun entries(mood: MoodId, scheme: ColorScheme): Map<ColorRole, String?>? {
        val moodTokens = tokens.moods[mood] ?: return null
        val tones = moodTokens.tones(scheme) ?: return null
        val neutrals = neutralsFor(scheme) ?: return null
        val result = linkedMapOf<ColorRole, String?>(ColorRole.Body to moodTokens.body)
        ColorRole.tones.forEach { role -> result[role] = tones.byRole(role) }
        // Populate the deep role and shared neutrals
        neutrals.forEach { (roleId, valueStr) ->
            val role = ColorRole.fromId(roleId)
            // Unknown ids and non-neutral roles other than Deep are skipped, so they never count
            // toward the parse check.
            if (role != null && (role.kind == ColorRole.Kind.Neutral || role == ColorRole.Deep)) {
                result[role] = valueStr
            }
        }
        return result
    }

    /**
     * Fills the display roles the payload does not ship explicitly:
     *
     *  * [ColorRole.Ground] is a mix of [ColorRole.Tint] and [ColorRole.Ink].
     *  * [ColorRole.RowHighlight] is the [ColorRole.Ground] backdrop washed toward
     *    the mood's [ColorRole.Body] color.
     */
    private fun withDerived(
        entries: Map<ColorRole, FridayColor>,
    ): Map<ColorRole, FridayColor> {
        // Ground is built first because the row highlight is mixed from it.
        val ground = FridayColor.mix(
            entries.getValue(ColorRole.Tint),
            entries.getValue(ColorRole.Ink),
            weightPercent = GROUND_INK_PERCENT,
        )
        val rowHighlight = FridayColor.mix(
            ground,
            entries.getValue(ColorRole.Body),
            weightPercent = HIGHLIGHT_BODY_PERCENT,
        )
        // Derived values replace any same-role value already in entries.
        return entries +
            (ColorRole.Ground to ground) +
            (ColorRole.RowHighlight to rowHighlight)
    }

    /**
     * Returns the neutral entries for [scheme]:
     *
     *  * [ColorScheme.Light] reads the light-scheme neutral scale.
     *  * [ColorScheme.Dark] reads the dark neutral scale.
     *  * [ColorScheme.Night] takes the dark neutral entries and overrides them
     *    with the Night scale; it is null if either scale is missing.
     */
    private fun neutralsFor(scheme: ColorScheme): Map<String, String>? = when (scheme) {
        ColorScheme.Light -> tokens.neutrals[ColorScheme.Light.id]
        ColorScheme.Dark -> tokens.neutrals[ColorScheme.Dark.id]
        ColorScheme.Night -> {
            // A missing dark scale gives null without reading night; the inner return exits
            // neutralsFor.
            tokens.neutrals[ColorScheme.Dark.id]?.let { dark ->
                val night = tokens.neutrals[ColorScheme.Night.id] ?: return null
                // Night keys win and dark-only keys stay: dark {a:1, b:2} plus night {b:3} gives
                // {a:1, b:3}.
                dark + night
            }
        }
    }

    companion object {
        /** Ink share in percent in the derived `ground`. */
        private const val GROUND_INK_PERCENT = 7

        /** Body-color wash in percent in the derived row highlight. */
        private const val HIGHLIGHT_BODY_PERCENT = 24
    }
}
