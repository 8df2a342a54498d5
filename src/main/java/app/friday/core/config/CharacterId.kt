package app.friday.core.config

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * The persisted id of the character Friday currently wears.
 *
 * **Display set.** Only [Default] (the cat) appears in [shown]. The egg stays in [known] but is hidden;
 * to re-enable it, add it to [shown]. [parse] only accepts ids in [shown].
 */
@JvmInline
@Serializable
value class CharacterId(val value: String) {
    /**
     * Returns the bare id, so a CharacterId in a string template gives the same text [parse]
     * compares against, e.g. "cat".
     */
    override fun toString(): String = value

    companion object {
        /**
         * Stays out of [shown], so [parse] never returns it even when the stored value is "egg".
         */
        val Egg: CharacterId = CharacterId("egg")
        val Cat: CharacterId = CharacterId("cat")

        /**
         * The same two ids under the lower-case names the character specs read; the JVM names keep
         * their getters apart from [Egg]'s and [Cat]'s.
         */
        @get:JvmName("eggAlias") val egg: CharacterId get() = Egg
        @get:JvmName("catAlias") val cat: CharacterId get() = Cat

        /** First-run default. */
        val Default: CharacterId = Cat

        /** Everything Friday can wear, including the hidden egg. */
        val known: List<CharacterId> = listOf(Egg, Cat)

        /** What the UI shows. To re-enable the egg add it here. */
        val shown: List<CharacterId> = listOf(Cat)

        /**
         * Parse the persisted id; any value not in [shown] falls back to [Default]. A saved
         * `"egg"` therefore reads back as the cat.
         */
        fun parse(stored: String?): CharacterId = shown.firstOrNull { it.value == stored } ?: Default
    }
}
