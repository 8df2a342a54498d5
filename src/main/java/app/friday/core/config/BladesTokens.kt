/*
 * Serializable holder of three optional numbers, each null when missing from input.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class BladesTokens(
    val x:      Double? = null,
    val top:    Double? = null,
    val bottom: Double? = null,
)
