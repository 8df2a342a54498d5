package app.friday.feature.focus

import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusOrigin
import app.friday.feature.focus.screen.FocusSetup
import app.friday.feature.focus.screen.FocusTodo
import app.friday.feature.focus.screen.SetupDraft
import app.friday.feature.focus.screen.SetupLength
import app.friday.feature.focus.screen.SetupWhat
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** What holding Start asks the engine for: length, kind, switches, allowed apps and what it is for. */
class FocusSetupRequestTest {
    private val now = Instant.parse("2026-12-16T09:00:00Z")

    @Test
    fun lengthIsClampedMinutesOrTheMinutesLeftTillTheBlockEnds() {
        assertEquals(50, FocusSetup.request(SetupDraft(length = SetupLength.Minutes(50)), now).minutes)
        assertEquals(240, FocusSetup.request(SetupDraft(length = SetupLength.Minutes(600)), now).minutes)
        assertEquals(5, FocusSetup.request(SetupDraft(length = SetupLength.Minutes(1)), now).minutes)
        // 40 minutes and one second left rounds up to 41.
        val till = SetupLength.Till(now.plusSeconds(40 * 60L + 1))
        assertEquals(41, FocusSetup.request(SetupDraft(length = till), now).minutes)
        // A till whose end has passed falls back to the remembered minutes before the request.
        val passed = FocusSetup.atNow(SetupDraft(length = SetupLength.Till(now)), now, last = 90)
        assertEquals(90, FocusSetup.request(passed, now).minutes)
    }

    @Test
    fun kindSwitchesAndAllowedAppsGoThroughUnchanged() {
        val choice = FocusChoice(apps = true, notifications = false, calls = true)
        val request = FocusSetup.request(
            SetupDraft(deep = true, choice = choice, allowed = setOf("a.maps", "a.music")),
            now,
        )
        assertEquals(true, request.deep)
        assertEquals(choice, request.choice)
        assertEquals(setOf("a.maps", "a.music"), request.allowed)
    }

    @Test
    fun aBoundTodoGivesItsIdsATypedSentenceGivesTheLabel() {
        val todo = FocusTodo(id = "t1", title = "Write", blockEnd = now.plusSeconds(1800))
        val origin = FocusOrigin(taskId = "t1", blockId = "b1", blockEnd = now.plusSeconds(1800))
        val picked = FocusSetup.pick(SetupDraft(origin = origin), todo, now)
        val bound = FocusSetup.request(picked, now)
        assertEquals("t1", bound.taskId)
        // The todo has no block of its own; the origin's block counts because it is the same todo.
        assertEquals("b1", bound.blockId)
        assertEquals(30, bound.minutes)
        assertNull(bound.label)

        val typed = FocusSetup.request(SetupDraft(what = SetupWhat.Typed("  Read  ")), now)
        assertEquals("Read", typed.label)
        assertNull(typed.taskId)
        assertNull(FocusSetup.request(SetupDraft(what = SetupWhat.Typed("   ")), now).label)
    }
}
