package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * One reason chip of the check-in card; both fields are required. Ids the client does not know
 * are dropped when mapped.
 */
@Serializable
data class CheckinReasonChipDto(
    val id: String,
    val label: String,
)
