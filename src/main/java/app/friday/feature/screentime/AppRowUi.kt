/*
 * Immutable row state for one app in the screen-time list; the block fields default to unblocked
 * until decorateBlock fills them.
 */
package app.friday.feature.screentime

data class AppRowUi(
  val key: String,
  val name: String,
  val time: String,
  val fraction: Float,
  val expanded: Boolean,
  val detail: DetailUi?,
  val description: String,
  val blockable: Boolean = false,
  val blocked: Boolean = false,
  val locked: Boolean = false,
  val blockDescription: String = "",
  val status: String? = null,
  val limitWarning: Boolean = false,
)
