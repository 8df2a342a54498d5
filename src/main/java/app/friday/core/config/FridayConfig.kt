package app.friday.core.config

import java.util.concurrent.ConcurrentHashMap

/**
 * The full configuration surface.
 *
 * Two layers, one object. [tokens] is the stylesheet; [presence] is the
 * declarative graph state — rules, moods and the character files.
 * [palettes] is the derived resolver, built from [tokens] once instead of
 * once-per-read.
 */
data class FridayConfig(
    val tokens: TokensFile,
    val presence: PresenceFile,
    /**
     * Which character's fills and materials paint this config. [forCharacter]
     * builds chained children that paint from that character's overridden
     * presence and inherit the parent's resolver.
     */
    val character: CharacterId = CharacterId.Egg,
) {
    /** The resolver handed down by the config this one was derived from. */
    private var inheritedPalettes: PaletteResolver? = null

    /** The config that derived this one through [forCharacter]. */
    private var origin: FridayConfig? = null

    /**
     * The layered resolver. The root builds one from [tokens]; a character
     * entry starts from its parent's resolver.
     */
    val palettes: PaletteResolver by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Concurrent first reads may each build a resolver, but all readers end up seeing the
        // single published value.
        inheritedPalettes ?: PaletteResolver(tokens)
    }

    /** States that can raise a page — enabled rules only, computed once. */
    val activeRules: List<Rule> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        presence.rules.filter { it.isEnabled }
    }

    /** Mood ids that exist. */
    val moodIds: List<MoodId>
        get() = tokens.moods.keys.toList()

    /**
     * Resolve [id] against its override entry, chaining an inheriting
     * resolver over THIS config's palettes. An absent entry inherits the
     * presence unchanged. A derived config asks the config it came from;
     * this config's own character and unknown ids give this config back.
     * The result is memoised per character.
     */
    fun forCharacter(id: CharacterId): FridayConfig {
        // A derived config hands the request back to the config it came from, so every character
        // hangs off the root. No chain grows deeper than one level, and asking a child for the
        // root's character returns the root.
        origin?.let { return it.forCharacter(id) }
        // Unknown ids fall back to this config instead of failing.
        if (id == character || id !in CharacterId.known) return this
        // Two racing callers may both build a child, but only the first one stored is kept and
        // returned.
        return characters.getOrPut(id) {
            val file = presence.characters[id]?.let { presence.withCharacter(it) } ?: presence
            FridayConfig(
                tokens = tokens,
                presence = file,
                character = id,
            ).also {
                // The child's palettes are still unread at this point, so its lazy resolver will
                // pick up the parent's instead of building a new one from tokens.
                it.inheritedPalettes = palettes
                it.origin = this
            }
        }
    }

    /** The characters resolved off this config, reused across calls. */
    private val characters = ConcurrentHashMap<CharacterId, FridayConfig>()

    /** Resolve the palette for [mood] in [scheme]. */
    fun palette(mood: MoodId, scheme: ColorScheme): ResolvedPalette = palettes.resolve(mood, scheme)

    /**
     * The schemes [mood] renders — the night mood is black in both; day
     * moods flip.
     */
    fun schemesFor(mood: MoodId): List<ColorScheme> =
        if (presence.moods[mood]?.neutrals == NeutralsMode.Night.id) {
            listOf(ColorScheme.Night)
        } else {
            listOf(ColorScheme.Light, ColorScheme.Dark)
        }
}
