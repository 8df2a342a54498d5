package app.friday.feature.focus.screen

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How the sentence is drawn. */
class SentenceStyle(
    val text: TextStyle,
    val look: FocusLook,
    /** Distance from one line to the next. */
    val linePitch: Dp = 44.dp,
    /** Offset of the underline within a line. */
    val underlineAt: Dp = 20.dp,
)
