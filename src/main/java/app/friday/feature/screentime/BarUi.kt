/*
 * One chart bar: minutes, a value label, and over/today/selected flags.
 */
package app.friday.feature.screentime

data class BarUi(
  val letter: String,
  val minutes: Int,
  val valueLabel: String,
  val over: Boolean,
  val today: Boolean,
  val selected: Boolean,
  val description: String,
)
