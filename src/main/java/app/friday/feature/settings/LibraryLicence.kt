/*
 * Holds one library's licence details as a serializable record, including its artifact list.
 */
package app.friday.feature.settings

import kotlinx.serialization.Serializable

@Serializable
data class LibraryLicence(
  val name: String,
  val artifacts: List<String>,
  val licence: String,
  val url: String,
  val copyright: String,
)
