package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap

/** The canopy a landscape's layer is moved by. */
class WindTarget(
    /** The mask whose red channel says where the layer may move. */
    val mask: ImageBitmap,
    /** Where the layer's top left stands within the painting. */
    val origin: Offset,
    /** The size of the painting the mask is stretched over. */
    val painting: Size,
    /** The y line under which nothing is to move, or [WindMath.NO_LINE]. */
    val still: Float = WindMath.NO_LINE,
    /** Whether the motion fades in from the layer's left edge. */
    val edge: Boolean = true,
)
