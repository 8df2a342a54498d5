@file:JvmName("CharacterOverridesKt")

package app.friday.core.config

/**
 * Apply runtime overrides on top of the presence defaults. Null fields and
 * an empty map are harmless no-ops, so `withCharacter(CharacterOverrides())` is identity.
 *
 *  - Intro / switch copy and blocker text replace only when the override is non-null.
 *  - Blocker labels MERGE by key (default keys survive; an override key adds or wins).
 *  - Tap lines and the lead line replace only when non-null; leadPlain also follows lead.
 */
fun PresenceFile.withCharacter(overrides: CharacterOverrides): PresenceFile {
    val newCopy =
        copy.copy(
            switchHi = overrides.copy.switchHi ?: copy.switchHi,
            stageIntro = overrides.copy.stageIntro ?: copy.stageIntro,
        )

    val cb = overrides.blocker.copy
    val newBlocker =
        blocker.copy(
            copy =
                blocker.copy.copy(
                    head = cb.head ?: blocker.copy.head,
                    pokeTile = cb.pokeTile ?: blocker.copy.pokeTile,
                    pokeMe = cb.pokeMe ?: blocker.copy.pokeMe,
                    holdLines = cb.holdLines ?: blocker.copy.holdLines,
                    // Merge: default labels survive; an override key adds or wins.
                    labels = blocker.copy.labels + cb.labels,
                ),
            motion = blocker.motion.copy(hopMs = overrides.blocker.motion.hopMs ?: blocker.motion.hopMs),
        )

    // Iterates the default moods, so override ids without a default mood are ignored and never
    // added.
    val newMoods = moods.mapValues { (id, mood) ->
        val o = overrides.moods[id]
        mood.copy(
            tapLines = o?.tapLines ?: mood.tapLines,
            lead = o?.lead ?: mood.lead,
            leadPlain = o?.leadPlain ?: if (o?.lead != null) null else mood.leadPlain,
        )
    }

    return copy(copy = newCopy, blocker = newBlocker, moods = newMoods)
}
