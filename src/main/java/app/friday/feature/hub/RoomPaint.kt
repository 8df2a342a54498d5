package app.friday.feature.hub

import androidx.compose.ui.text.TextMeasurer

/**
 * What the ops need from the screen that draws them: the [TextMeasurer] that labels measure with, and — during playback —
 * the [RoomPlayer] that drives the [RoomOp.Moving] groups this frame.
 */
class RoomPaint(val text: TextMeasurer?, val motion: RoomPlayer? = null)
