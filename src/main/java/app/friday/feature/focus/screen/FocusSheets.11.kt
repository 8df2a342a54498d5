package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// The Switch composable: a small toggle drawn as a rounded track with a dot
// that sits at one end.
@Composable
private fun Switch(on: Boolean, look: FocusLook, modifier: Modifier = Modifier) {
    // 16.dp is half the 32.dp track height, so the ends are full semicircles; the same shape
    // drives both the clip and the border.
    val shape = RoundedCornerShape(16.dp)
    // On fills the track with ink; off draws only an outline.
    Box(
        modifier = modifier
            .size(width = 52.dp, height = 32.dp)
            .clip(shape)
            .then(if (on) Modifier.background(look.ink) else Modifier.border(1.6.dp, look.muted.copy(alpha = 0.667f), shape))
    ) {
        // The dot is 24.dp in the 32.dp track when on, leaving 4.dp above and below, and 20.dp
        // when off, leaving 6.dp.
        Box(
            modifier = Modifier
                .align(if (on) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(horizontal = if (on) 6.dp else 6.dp)
                .size(if (on) 24.dp else 20.dp)
                .background(if (on) look.moss else look.muted, CircleShape)
        )
    }
}
