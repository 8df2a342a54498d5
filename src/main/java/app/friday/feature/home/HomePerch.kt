package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset

/** Content drawn at an offset on the home screen. */
class HomePerch(
    val offset: DpOffset,
    val content: @Composable () -> Unit,
)
