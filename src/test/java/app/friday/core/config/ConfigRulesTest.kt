/*
 * Checks the config's value rules by example: parsing, mixing, compositing and contrast of
 * colours; palettes and the contrast check; characters derived from the root config; template
 * problems and name removal; and how a time of day maps to a day slot, including slot starts read
 * from tokens.
 */
package app.friday.core.config

import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigRulesTest {

    @Test
    fun coloursParseMixAndMeasureContrast() {
        // Output is always uppercase hex, and the alpha byte is kept only when the input has one.
        assertEquals("#FF0000", FridayColor.parse("#ff0000")?.toHex())
        assertEquals("#FF000080", FridayColor.parse("#FF000080")?.toHex())
        // Alpha 0.5 times 255 is 127.5, which comes out as 0x80.
        assertEquals(0x80, FridayColor.parse("rgba(255, 255, 255, .5)")?.alpha)
        assertEquals("#0A141E", FridayColor.parse(" rgb(10,20,30) ")?.toHex())
        // Rejects 3-digit hex, a channel above 255, alpha above 1 and colour names. The input is
        // the assertion message, so a failure names it.
        listOf("#FFF", "rgb(256,0,0)", "rgba(0,0,0,2)", "red").forEach { assertNull(it, FridayColor.parse(it)) }

        val black = FridayColor.rgb(0, 0, 0)
        val white = FridayColor.rgb(255, 255, 255)
        // The weight is the share of the second colour: 10% white in black gives 25.5 per channel,
        // shown as 1A.
        assertEquals("#1A1A1A", FridayColor.mix(black, white, weightPercent = 10).toHex())
        // Half-alpha white over black composites to mid grey, 0x80.
        assertEquals("#808080", FridayColor.parse("#FFFFFF80")!!.over(black).toHex())
        assertEquals(21.0, FridayColor.contrast(white, black), 1e-9)
        assertEquals(FridayColor.rgb(1, 2, 3).argb, FridayColor.rgb(1, 2, 3).value)
    }

    @Test
    fun palettesDeriveGroundAndContrastIsCheckedPerMoodAndScheme() {
        val config = ConfigFixtures.config()
        val mood = EmergencyConfig.moodId
        val light = config.palette(mood, ColorScheme.Light)
        // Ground is the light tint with 7% of the ink mixed in.
        assertEquals(
            FridayColor.parse("#EEF0F4")!!.mix(FridayColor.parse("#15171C")!!, 7),
            light[ColorRole.Ground],
        )
        // The fixture config yields twelve contrast measurements.
        assertEquals(6 * 2, ContrastCheck.measure(config).size)

        val faint = ConfigFixtures.config(
            tokens = ConfigFixtures.with(ConfigFixtures.tokens, """{"neutrals": {"light": {"muted": "#E0E0E0"}}}"""),
        )
        assertEquals(
            listOf("contrast.neutral.light"),
            ContrastCheck.validate(faint).map { it.path },
        )
        assertTrue(ContrastCheck.validate(faint).single().message.startsWith("muted on ground is"))
    }

    @Test
    fun charactersHangOffTheRootConfig() {
        val root = ConfigFixtures.config()
        // forCharacter gives back the same child each time, whichever CharacterId constant asks
        // for it.
        val cat = root.forCharacter(CharacterId.Cat)
        assertEquals(CharacterId.Cat, cat.character)
        assertSame(cat, root.forCharacter(CharacterId.cat))
        // Asking a child for the egg returns the root, and an unknown character also returns the
        // root.
        assertSame(root, cat.forCharacter(CharacterId.Egg))
        assertSame(root, root.forCharacter(CharacterId("dog")))
        // The child paints with the parent's resolver instead of building its own.
        assertSame(root.palettes, cat.palettes)
    }

    @Test
    fun templatesAndDaySlotsFollowTheirRules() {
        assertEquals(emptyList<String>(), Template.problems("Hi {name}, [the {task}] is due at {time}."))
        // Problems come out in this fixed order, one per kind of fault.
        assertEquals(
            listOf("has an empty [ref]", "has an unbalanced bracket", "has an unbalanced brace"),
            Template.problems("[] and ] {name"),
        )
        // withoutName removes the {name} placeholder and the comma joining it, and capitalises
        // what is left.
        assertEquals("Your task", Template.withoutName("{name}, your task"))
        assertEquals("Hi", Template.withoutName("Hi, {name}"))

        val slots = DaySlots.design
        val wake = LocalTime.of(7, 0)
        val windDown = LocalTime.of(22, 0)
        fun at(h: Int, m: Int = 0) = slots.at(LocalTime.of(h, m), wake, windDown)
        // With wake at 07:00 and wind-down at 22:00: 21:59 is still Night, while 23:00 and 03:00
        // both fall in WindDown, before the next wake.
        assertEquals(
            listOf(DaySlot.Morning, DaySlot.Day, DaySlot.Evening, DaySlot.Night, DaySlot.WindDown, DaySlot.WindDown),
            listOf(at(8), at(11), at(17, 30), at(21, 59), at(23), at(3)),
        )
        // A wind-down equal to wake spans the whole day.
        assertEquals(DaySlot.Night, slots.at(LocalTime.of(3, 0), wake, wake))
        // A start that parses replaces the design value, and one that does not, like soon, keeps
        // the design's time for that slot.
        assertEquals(LocalTime.of(12, 0), DaySlots.of(SlotTokens(starts = mapOf("day" to "12:00", "evening" to "soon"))).day)
        assertEquals(DaySlots.design.evening, DaySlots.of(SlotTokens(starts = mapOf("evening" to "soon"))).evening)
    }
}
