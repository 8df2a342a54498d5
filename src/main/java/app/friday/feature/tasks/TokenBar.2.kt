package app.friday.feature.tasks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

// Grab handle: a centered pill whose corner radius is half its height.
@Composable
fun QuickGrab(
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Fills the width so the centered alignment puts the pill mid-row; the padding sets the gaps
    // above and below.
    Box(
        modifier = modifier.fillMaxWidth().padding(top = GrabTop, bottom = GrabBottom),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier =
                Modifier
                    .size(width = GrabWidth, height = GrabHeight)
                    .drawBehind {
                        // Uses the drawn height in pixels, so the ends stay fully round at any
                        // density; a 12 px tall pill gets a 6 px radius.
                        drawRoundRect(
                            color = palette.color(ColorRole.SheetFaint),
                            cornerRadius = CornerRadius(size.height / 2f),
                        )
                    },
        )
    }
}
