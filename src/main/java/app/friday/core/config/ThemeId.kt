package app.friday.core.config

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * The shipped themes, identified by the string value that is stored.
 */
@JvmInline
@Serializable
value class ThemeId(val value: String) {
    override fun toString(): String = value

    companion object {
        val Plain = ThemeId("plain")
        val Countryside = ThemeId("countryside")

        /**
         * The same two ids under the lower-case names the theme resolver and screens read; the
         * JVM names keep their getters apart from [Plain]'s and [Countryside]'s.
         */
        @get:JvmName("plainAlias") val plain: ThemeId get() = Plain
        @get:JvmName("countrysideAlias") val countryside: ThemeId get() = Countryside

        /** Default for a fresh install. */
        val NewInstall = Countryside

        /**
         * An id left out of this list is stored normally but read back as Plain by parse.
         */
        val known = listOf(Countryside, Plain)

        /** Stored value to theme id; anything unrecognised falls back to [Plain]. */
        fun parse(stored: String): ThemeId = known.find { it.value == stored } ?: Plain
    }
}
