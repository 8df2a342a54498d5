/*
 * Checks SkipRules.offline, which takes a skip reason and the week's SkipStatus and returns
 * whether the skip counts against the weekly allowance, together with the line to show. Free
 * reasons use their own line from FREE_LINES while free days remain. Otherwise the skip counts,
 * and the line reports the counted skips left afterwards. Also checks weekStart and SkipReason.of.
 */
package app.friday.domain.plan

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SkipRulesTest {
    @Test
    fun freeReasonsAreFreeWhileFreeDaysRemain() {
        // In order: counted skips left, free days left and overrules left.
        val free = SkipRules.offline(SkipReason.Sick, SkipStatus(countedLeft = 2, freeDaysLeft = 1, overruleLeft = 1))
        assertFalse(free.counts)
        assertEquals(SkipRules.FREE_LINES.getValue(SkipReason.Sick), free.line)
        // Every free reason has its line.
        assertTrue(SkipReason.entries.filter { it.free }.all { it in SkipRules.FREE_LINES })
    }

    @Test
    fun otherReasonsAndUsedUpFreeDaysCount() {
        // Other is not a free reason, so the skip counts; 2 counted left minus this one gives "1
        // skip left".
        val counted = SkipRules.offline(SkipReason.Other, SkipStatus(2, 3, 1))
        assertTrue(counted.counts)
        assertEquals("Skipped. The day's yours. 1 skip left this week.", counted.line)
        // Sick with no free days left takes the counted path; with 0 counted left, the line reads
        // "No skips left".
        val noFreeDays = SkipRules.offline(SkipReason.Sick, SkipStatus(0, 0, 1))
        assertTrue(noFreeDays.counts)
        assertEquals("Skipped. The day's yours. No skips left this week.", noFreeDays.line)
    }

    @Test
    fun weeksStartOnMondayAndReasonsReadFromTheWire() {
        // A Sunday maps back to the Monday six days earlier, and a Monday maps to itself.
        assertEquals(LocalDate.of(2026, 3, 2), SkipRules.weekStart(LocalDate.of(2026, 3, 8)))
        assertEquals(LocalDate.of(2026, 3, 2), SkipRules.weekStart(LocalDate.of(2026, 3, 2)))
        // Wire names are lowercase; an unknown name gives null instead of throwing.
        assertEquals(SkipReason.Sick, SkipReason.of("sick"))
        assertEquals(null, SkipReason.of("bored"))
    }
}
