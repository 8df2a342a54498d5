@file:JvmName("FridaySpacingKt")

package app.friday.core.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Standard content margin used by top-level pages. */
val pageMargin: Dp = 24.dp
