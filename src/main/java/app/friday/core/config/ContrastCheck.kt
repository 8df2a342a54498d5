package app.friday.core.config

/**
 * WCAG 2.x contrast checking.
 *
 * [measure] reports the ratio of every text pair; [validate] turns the pairs
 * below [AA_NORMAL_TEXT] into validation errors.
 */
public object ContrastCheck {

    /**
     * WCAG 2.x AA for normal-size text.
     */
    public const val AA_NORMAL_TEXT: Double = 4.5

    /**
     * The pairs that must be legible; [measure] and [validate] both check this list.
     *
     *  * `ink` on `ground`
     *  * `muted` on `ground`
     *  * `deep` on `ground`
     *  * `late` on `ground`
     *  * `ink` on `row-highlight`
     *  * `btn-ink` on `ink`
     */
    public val textPairs: List<TextPair> = listOf(
        TextPair(ColorRole.Ink, ColorRole.Ground),
        TextPair(ColorRole.Muted, ColorRole.Ground),
        TextPair(ColorRole.Deep, ColorRole.Ground),
        TextPair(ColorRole.Late, ColorRole.Ground),
        TextPair(ColorRole.Ink, ColorRole.RowHighlight),
        TextPair(ColorRole.BtnInk, ColorRole.Ink),
    )

    /** One measured pair. */
    public data class Measurement(
        /** The mood id. */
        public val mood: MoodId,
        public val scheme: ColorScheme,
        public val pair: TextPair,
        /** WCAG 2.x contrast ratio. */
        public val ratio: Double,
    )

    /**
     * A foreground role on a background role, shown as `"ink on ground"`.
     */
    public data class TextPair(
        /** The role the text is in. */
        public val foreground: ColorRole,
        /** The role behind the text. */
        public val background: ColorRole,
    ) {
        // This text appears in validation messages, for example "ink on ground is 4.12:1, WCAG AA
        // needs 4.5:1".
        override fun toString(): String = "${foreground.id} on ${background.id}"
    }

    /**
     * Measure every [textPairs] pair, for every mood and each of its schemes.
     *
     * A mood and scheme whose palette does not resolve is skipped.
     */
    public fun measure(config: FridayConfig): List<Measurement> {
        val out = mutableListOf<Measurement>()
        for (mood in config.moodIds) {
            for (scheme in config.schemesFor(mood)) {
                // An unresolved palette skips just this mood and scheme, so it yields neither
                // measurements nor contrast errors.
                val palette = config.palettes.resolveOrNull(mood, scheme) ?: continue
                for (pair in textPairs) {
                    // validate flags a ratio strictly below 4.5. A ratio of exactly 4.5 passes,
                    // and 4.49 fails.
                    val ratio = FridayColor.contrast(
                        palette[pair.foreground],
                        palette[pair.background],
                    )
                    // This gives one entry per mood, scheme and pair. For example, two moods with
                    // two schemes each give 4 × 6 = 24 measurements.
                    out += Measurement(mood, scheme, pair, ratio)
                }
            }
        }
        return out
    }

    /**
     * Every text pair below [AA_NORMAL_TEXT], as validation errors.
     */
    public fun validate(config: FridayConfig): List<ValidationError> = measure(config)
        .filter { it.ratio < AA_NORMAL_TEXT }
        .map { below ->
            ValidationError(
                "contrast.${below.mood}.${below.scheme.id}",
                "${below.pair} is %.2f:1, WCAG AA needs %.1f:1".format(below.ratio, AA_NORMAL_TEXT),
            )
        }
}
