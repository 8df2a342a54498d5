/*
 * Groups serializable motion settings, where entrance and zzz may be omitted and default to null
 * and false.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class MoodMotion(
    val spring:    SpringId,
    val dragMax:   String,
    val entrance:  Entrance? = null,
    val zzz:       Boolean = false,
    val tap:       TapSpec,
)
