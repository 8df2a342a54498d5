package app.friday.core.network

import kotlinx.serialization.Serializable

/** `{ code, message }` error detail. */
@Serializable
data class WorkErrorDetailDto(val code: String, val message: String = "")
