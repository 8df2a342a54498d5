package app.friday.feature.drawer

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Drawer row interactions. Row callbacks take the tapped row's coordinates.
 */
class RowActions(
    val tap: (DrawerApp, LayoutCoordinates?) -> Unit,
    val longPress: (DrawerApp, LayoutCoordinates?) -> Unit,
    val turnOn: (DrawerApp) -> Unit,
    val dismissPrompt: () -> Unit,
    val usageMinutes: (DrawerApp) -> Int,
)
