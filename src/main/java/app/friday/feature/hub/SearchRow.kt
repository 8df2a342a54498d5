package app.friday.feature.hub

import app.friday.core.designsystem.components.FridayIcon

/** One row in the hub search results, with its own click handler. */
internal class SearchRow(
    val title: String,
    val sub: String?,
    val icon: FridayIcon,
    val tile: TileColors,
    val late: Boolean = false,
    val onClick: () -> Unit,
)
