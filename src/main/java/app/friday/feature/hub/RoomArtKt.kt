package app.friday.feature.hub

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density

// A unit Density, so dp values are read as raw pixels.
internal val UnitDensity = Density(1f, 1f)

// Draws each recorded op in order.
internal fun List<RoomOp>.drawAll(scope: DrawScope, paint: RoomPaint) {
    // Order matters: later ops paint over earlier ones.
    for (i in indices) this[i].draw(scope, paint)
}

// The grouped ops call it as drawAll(ops, scope, paint).
@JvmName("drawAllOf")
internal fun drawAll(ops: List<RoomOp>, scope: DrawScope, paint: RoomPaint) = ops.drawAll(scope, paint)
