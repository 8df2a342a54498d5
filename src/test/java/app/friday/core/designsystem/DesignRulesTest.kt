package app.friday.core.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette
import app.friday.core.designsystem.components.contrast
import app.friday.core.designsystem.components.markOn
import org.junit.Assert.assertEquals
import org.junit.Test

/** The shared look's rules: contrast and the check mark's colour, colour blending, window sizes. */
class DesignRulesTest {

    private val palette = AnimatedPalette(ResolvedPalette(ColorRole.entries.associateWith { FridayColor(0xFF808080.toInt()) }))

    @Test
    fun contrastIsTheWcagRatioAndTheMarkKeepsTheGroundOnlyAtThreeToOne() {
        assertEquals(21f, contrast(Color.White, Color.Black), 0.01f)
        assertEquals(contrast(Color.Red, Color.White), contrast(Color.White, Color.Red), 0f)
        assertEquals(1f, contrast(Color.Blue, Color.Blue), 0f)
        // A dark accent keeps the white ground as its mark; a pale one falls back to the ink.
        assertEquals(Color.White, markOn(Color(0xFF1A237E), palette, ink = Color.Black, ground = Color.White))
        assertEquals(Color.Black, markOn(Color(0xFFFFF59D), palette, ink = Color.Black, ground = Color.White))
    }

    @Test
    fun blendsClampTheirProgressAndRoundEachChannel() {
        assertEquals(0x11223344, AnimatedPalette.blend(0x11223344, 0x55667788, 0f))
        assertEquals(0x55667788, AnimatedPalette.blend(0x11223344, 0x55667788, 1.5f))
        assertEquals(0x80808080.toInt(), AnimatedPalette.blend(0, 0xFFFFFFFF.toInt(), 0.5f))
        assertEquals(Color.White, mixColors(Color.Black, Color.White, 2f))
        assertEquals(Color.Black, mixColors(Color.Black, Color.White, -1f))
    }

    @Test
    fun windowsAndBodiesFollowTheBreakpoints() {
        assertEquals(WindowClass.Compact, WindowClass.of(599.9f))
        assertEquals(WindowClass.Medium, WindowClass.of(600f))
        assertEquals(WindowClass.Expanded, WindowClass.of(840f))
        assertEquals(WindowKind.Phone, WindowKind.of(599f, 900f))
        assertEquals(WindowKind.PortraitWide, WindowKind.of(900f, 900f))
        assertEquals(WindowKind.LandscapeWide, WindowKind.of(1200f, 800f))
        // At density 2: 1400px caps at the 600dp column, 1250px keeps the 32dp margins.
        assertEquals(1200, FridayWide.bodyWidthPx(1400, 2f))
        assertEquals(1122, FridayWide.bodyWidthPx(1250, 2f))
        assertEquals(800, FridayWide.bodyWidthPx(1400, 2f, max = 400.dp))
        // Between the letterbox and the 600dp break the window keeps the 412dp content column,
        // centred; at or under the letterbox it is the whole window.
        assertEquals(824, FridayWide.bodyWidthPx(1100, 2f))
        assertEquals(138, FridayPane.of(1100, 2f).leftPx)
        assertEquals(900, FridayPane.of(900, 2f).widthPx)
    }
}
