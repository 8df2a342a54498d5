package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
private fun SheetHead(title: String, sub: String?, look: FocusLook) {
    // The subtitle sits at 70dp, which is the bottom edge of the short head, so the taller 88dp
    // head is needed to show it.
    Box(Modifier.fillMaxWidth().height(if (sub == null) 70.dp else 88.dp)) {
        FocusText(title, FocusType.sheetTitle, look.ink,
            modifier = Modifier.at(24.dp, 44.dp))
        if (sub != null) {
            FocusText(sub, FocusType.sheetSub, look.muted,
                modifier = Modifier.at(24.dp, 70.dp))
        }
    }
}

@Composable
private fun Pick(picked: Boolean, look: FocusLook, radio: Boolean, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(24.dp)
            .clip(CircleShape)
            .then(
                if (picked) Modifier.background(look.ink)
                else Modifier.border(1.6.dp, look.muted.copy(alpha = 0.667f), CircleShape)
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (picked) {
            // When picked, a radio shows a dot and a checkbox shows a tick. When not picked, only
            // the ring is drawn.
            if (radio) Box(Modifier.size(10.dp).background(look.moss, CircleShape))
            else GlyphIcon(Glyph.Tick, size = 16.dp, tint = look.moss, strokeWidth = 3f)
        }
    }
}

/**
 * Sheet height for the scrollable apps list: the frame height minus 300dp, but never less
 * than the smaller of 600dp and the frame height minus 120dp.
 */
private fun appsSheetHeight(frame: FocusFrame): Float {
    // For example, an 800dp frame gives max(500, min(600, 680)) = 600, and a 1000dp frame gives
    // max(700, 600) = 700. The result is the bare dp number, not pixels.
    return maxOf(frame.height - 300.dp, minOf(600.dp, frame.height - 120.dp)).value
}
