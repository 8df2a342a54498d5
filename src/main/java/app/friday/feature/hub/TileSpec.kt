package app.friday.feature.hub

import app.friday.core.designsystem.components.FridayIcon

/** One glanceable tile on the hub; each carries its own open handler. */
internal class TileSpec(
    val id: String,
    val icon: FridayIcon,
    val name: String,
    val value: String? = null,
    val sub: String? = null,
    val spoken: String,
    val onClick: () -> Unit,
)
