package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Parameters for Crests.
 *
 * art  — optional art id.
 * rim  — rim values, expected to hold RIM_POINTS entries.
 */
@Serializable
data class CrestTokens(
    val art: String? = null,
    val rim: List<Double> = emptyList(),
) {
    companion object {
        /**
         * Expected size of rim; the type itself does not check it.
         */
        const val RIM_POINTS = 9
    }
}
