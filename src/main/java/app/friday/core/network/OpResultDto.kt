package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// One op's result.
@Serializable
data class OpResultDto(
    @SerialName("op_id") val opId: String? = null,
    val status: String,
    val code: String? = null,
    val message: String? = null,
    val entity: JsonObject? = null,
    val change: ChangeDto? = null,
    val completion: CompletionDto? = null,
)
