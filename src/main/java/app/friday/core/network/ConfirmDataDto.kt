/*
 * Serializable record of five fields with snake_case keys target_id and entity_version; none has a
 * default, so decoding fails if any key is missing.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmDataDto(
  val verb: String,
  @SerialName("target_id") val targetId: String,
  val title: String,
  val detail: String,
  @SerialName("entity_version") val entityVersion: Int,
)
