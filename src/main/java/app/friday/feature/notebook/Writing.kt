/*
 * Holds a text field value, its change callback and optional MarkTools.
 */
package app.friday.feature.notebook

import androidx.compose.ui.text.input.TextFieldValue

class Writing(
  val value: TextFieldValue,
  val onValue: (TextFieldValue) -> Unit,
  val tools: MarkTools?,
)
