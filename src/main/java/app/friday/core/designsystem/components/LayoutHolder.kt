package app.friday.core.designsystem.components

import androidx.compose.ui.text.TextLayoutResult

// Mutable holder for the most recent text layout result.
internal class LayoutHolder { var result: TextLayoutResult? = null }
