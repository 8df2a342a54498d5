package app.friday.core.config

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

/**
 * Strongly-typed mood identifier wrapping a String.
 */
@JvmInline
@Serializable
value class MoodId(val value: String) {
    /**
     * Prints the bare id, not the default "MoodId(value=...)" wrapper form.
     */
    override fun toString(): String = value
}
