package app.friday.core.garden

import androidx.compose.ui.graphics.Color
import app.friday.core.config.DaySlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which slot a peek shows, how goals fill sheets and plants, and how kit pieces are recoloured. */
class GardenRulesTest {

    @Test
    fun windDownPeeksAtTheNightPlaceAndEverySlotElseAtItsOwn() {
        assertEquals(DaySlot.Night, PeekGarden.placeSlot(DaySlot.WindDown))
        DaySlot.entries.filter { it != DaySlot.WindDown }.forEach { assertEquals(it, PeekGarden.placeSlot(it)) }
    }

    @Test
    fun sheetsPickTheSmallestFittingUnitAndPlantsKeepTheirLastFourteenDays() {
        assertEquals(1, RoomThings.cellUnit(150))
        assertEquals(2, RoomThings.cellUnit(151))
        assertEquals(5, RoomThings.cellUnit(400))
        assertEquals(200, RoomThings.cellUnit(30_000))
        assertEquals(0b101, RoomThings.mask(listOf(true, false, true)))
        assertEquals(1, RoomThings.mask(listOf(true) + List(14) { false } + listOf(true)))
    }

    @Test
    fun recolouringTakesTheGoalHueAndKeepsAlphaAndTransparentPixels() {
        val grey = 0x80707070.toInt()
        val reddish = 0xFFC06060.toInt()
        val out = KitRecolor.recolor(intArrayOf(0x00123456, grey, reddish), Color(0xFF2060C0))
        assertEquals(0x00123456, out[0])
        assertEquals(0x80, out[1] ushr 24)
        // The grey stays grey; the tinted pixel turns blue, bluer than it is red.
        assertEquals((out[1] shr 16) and 0xFF, out[1] and 0xFF)
        assertTrue((out[2] and 0xFF) > ((out[2] shr 16) and 0xFF))
    }
}
