package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

/** Content drawn at an offset on the home screen. */
class HomePerch(
    val offset: Offset,
    val content: @Composable () -> Unit,
)
