/*
 * Checks each character's overrides in the presence config and adds every problem to the caller's
 * error list instead of throwing. validate walks the character entries. The egg entry must stay at
 * its defaults. Unknown ids are skipped, and they are reported only in strict mode. Every other
 * entry gets two passes. validateLines checks that each overriding line uses the same placeholders
 * as the line it replaces. validateMerged applies the overrides to the presence config and reruns
 * the blocker, mood and copy checks on the result.
 */
package app.friday.core.config

internal object CharacterValidation {

    fun validate(config: FridayConfig, strict: Boolean, errors: MutableList<ValidationError>) {
        for ((id, overrides) in config.presence.characters) {
            val path = "presence.characters.$id"
            if (id == CharacterId.Egg) {
                // Data-class equality against a default-constructed CharacterOverrides, so any
                // field that differs from its default is reported.
                if (overrides != CharacterOverrides()) {
                    errors += ValidationError(path, "the egg is the base config, so it has no overrides")
                }
                continue
            }
            // Unknown ids are never line-checked or merged, so in lenient mode they are silently
            // ignored.
            if (id !in CharacterId.known) {
                if (strict) {
                    errors += ValidationError(path, "unknown character '$id'")
                }
                continue
            }
            // Both passes always run for a known character, so one bad line can produce errors
            // from each pass.
            validateLines(config, path, overrides, strict, errors)
            validateMerged(config, path, overrides, errors)
        }
    }

    private fun validateLines(
        config: FridayConfig,
        path: String,
        overrides: CharacterOverrides,
        strict: Boolean,
        errors: MutableList<ValidationError>,
    ) {
        val presence = config.presence
        val blocker = presence.blocker
        val lines = overrides.blocker.copy

        match("$path.copy.switchHi", presence.copy.switchHi, overrides.copy.switchHi, errors)
        match("$path.copy.stageIntro", presence.copy.stageIntro, overrides.copy.stageIntro, errors)

        match("$path.blocker.copy.head", blocker.copy.head, lines.head, errors)
        matchList("$path.blocker.copy.pokeTile", blocker.copy.pokeTile, lines.pokeTile, errors)
        matchList("$path.blocker.copy.pokeMe", blocker.copy.pokeMe, lines.pokeMe, errors)
        matchList(
            "$path.blocker.copy.holdLines",
            blocker.copy.holdLines.map { it.line },
            lines.holdLines?.map { it.line },
            errors,
        )

        // An override for a label the base blocker lacks is reported only when strict; either way
        // it is not compared.
        for ((label, line) in lines.labels) {
            val entryPath = "$path.blocker.copy.labels.$label"
            val base = blocker.copy.labels[label]
            if (base == null) {
                if (strict) {
                    errors += ValidationError(entryPath, "'$label' is not a blocker label")
                }
                continue
            }
            match(entryPath, base, line, errors)
        }

        // Unlike labels, a mood missing from the base is reported even when not strict.
        for ((role, override) in overrides.moods) {
            val entryPath = "$path.moods.$role.tapLines"
            val baseMood = presence.moods[role]
            if (baseMood == null) {
                errors += ValidationError("$path.moods.$role", "mood '$role' does not exist")
                continue
            }
            matchList(entryPath, baseMood.tapLines, override.tapLines, errors)
        }
    }

    private fun validateMerged(
        config: FridayConfig,
        path: String,
        overrides: CharacterOverrides,
        errors: MutableList<ValidationError>,
    ) {
        // The merged config keeps the same tokens, and the problem paths refer to the merged
        // config, so each one is wrapped under the character's path below.
        val merged = FridayConfig(config.tokens, config.presence.withCharacter(overrides))
        val problems = buildList<ValidationError> {
            addAll(BlockerValidation.validate(merged))
            PresenceValidation.validateMoods(merged, this)
            PresenceValidation.validateCopy(merged.presence.copy, this)
        }
        for (problem in problems) {
            errors += ValidationError(path, "with these overrides, ${problem.path}: ${problem.message}")
        }
    }

    private fun match(path: String, base: String, override: String?, errors: MutableList<ValidationError>) {
        // A null override keeps the base line, so there is nothing to compare.
        if (override == null) return
        // Both sides are sorted lists, so order does not matter but how often a placeholder
        // repeats does.
        if (override.placeholders() != base.placeholders()) {
            errors += ValidationError(
                path,
                "uses ${override.placeholders()} but the base line uses ${base.placeholders()}",
            )
        }
    }

    private fun matchList(
        path: String,
        base: List<String>,
        override: List<String>?,
        errors: MutableList<ValidationError>,
    ) {
        if (override == null) return
        override.forEachIndexed { index, line ->
            val expected = base.getOrNull(index)?.placeholders()
                ?: base.flatMap { it.placeholders() }.sorted()
            val actual = line.placeholders()
            val fits = if (index < base.size) actual == expected else expected.containsAll(actual)
            if (!fits) {
                errors += ValidationError(
                    "$path[$index]",
                    "uses $actual but the base line uses $expected",
                )
            }
        }
    }

    private fun String.placeholders(): List<String> = Template.placeholdersIn(this).sorted()
}
