package app.friday.core.designsystem.components

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign

/**
 * Presentation for the shared text-field shell.
 */
internal class FieldLook(
    val label: String?,
    val placeholder: String?,
    val helper: String?,
    val counter: String?,
    val enabled: Boolean,
    val minLines: Int,
    val maxLines: Int,
    val colors: TextFieldColors,
    val fontFamily: FontFamily? = null,
    val textAlign: TextAlign = TextAlign.Start,
)
