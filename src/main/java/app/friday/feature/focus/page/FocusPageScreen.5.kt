package app.friday.feature.focus.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.fridayBody
import kotlin.comparisons.maxOf

// The Sheet composable lays out the focus sheet with its scrolling, top fade and bottom clearance
// around the sheet body.
@Composable
private fun Sheet(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    actions: FocusPageActions,
    modifier: Modifier = Modifier,
    body: Boolean = false,
    clearBottom: Dp = 0.dp,
) {
    val week = ui.week
    val scroll = rememberScrollState()
    // The gap is converted once per density so the spec works in pixels.
    val clearPx = with(LocalDensity.current) { (clearBottom + ClearGap).toPx() }
    // Brings focused content into view above the bottom clearance instead of behind it.
    val spec = remember(clearPx) { ClearOfButton(clearPx) }
    // Provided around the scroll container so bring-into-view requests from focused children use
    // the spec.
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec) {
        // The clip sits before verticalScroll, so scrolled content and the fade are also cut to
        // the rounded top corners.
        Box(
            modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(topStart = SheetCorner, topEnd = SheetCorner))
                .background(colors.ground)
                .drawWithContent {
                    // Content is drawn first so the fade paints over it; drawing it afterwards
                    // would cover the fade.
                    drawContent()
                    // Fade the content into the sheet ground once it has scrolled.
                    if (scroll.value > 0) {
                        // Reading scroll.value inside the draw lambda only redraws on scroll and
                        // does not recompose. The band runs from opaque ground at the top to
                        // transparent at TopFade.
                        drawRect(
                            brush = Brush.verticalGradient(
                                listOf(colors.ground, colors.ground.copy(alpha = 0f)),
                                startY = 0f,
                                endY = TopFade.toPx(),
                            ),
                            size = Size(size.width, TopFade.toPx()),
                        )
                    }
                }
                .verticalScroll(scroll)
                .padding(bottom = maxOf(SheetEndRoom, clearBottom + ClearGap)),
        ) {
            if (body) {
                Box(Modifier.fridayBody()) {
                    SheetBody(ui, view, week, colors, actions)
                }
            } else {
                SheetBody(ui, view, week, colors, actions)
            }
        }
    }
}
