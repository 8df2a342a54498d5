package app.friday.core.config

import kotlinx.serialization.Serializable

/** Mist token values; both are optional. */
@Serializable
data class MistTokens(
    val rest: Double? = null,
    val long: Double? = null,
)
