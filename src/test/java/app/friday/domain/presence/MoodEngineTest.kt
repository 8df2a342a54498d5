/*
 * Checks MoodEngine.evaluate, which turns PresenceInputs (time, zone, sign-in, agenda, work view
 * and prefs) and a FridayConfig into a presence state. That state holds a mood, the matching rule,
 * a tag, speech with its placeholders filled, a task reference, a gaze, actions and the next
 * change time. The config lists the night rule before the late rule. When neither matches, the
 * state takes the default mood calm and that mood's MoodPresence. Prefs can hide a rule until an
 * instant, override the mood and set quiet. The zone is UTC, so instants and local times read the
 * same.
 */
package app.friday.domain.presence

import app.friday.core.config.ActionSpec
import app.friday.core.config.FridayConfig
import app.friday.core.config.GazeId
import app.friday.core.config.Idle
import app.friday.core.config.IdleActive
import app.friday.core.config.IdleRest
import app.friday.core.config.MoodId
import app.friday.core.config.MoodMotion
import app.friday.core.config.MoodPresence
import app.friday.core.config.MoodTokens
import app.friday.core.config.MotionId
import app.friday.core.config.PresenceFile
import app.friday.core.config.ReactionId
import app.friday.core.config.Rule
import app.friday.core.config.RuleId
import app.friday.core.config.SpringId
import app.friday.core.config.TapSpec
import app.friday.core.config.TokensFile
import app.friday.core.model.Agenda
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MoodEngineTest {
    private val calm = MoodId("calm")
    private val sad = MoodId("sad")
    private val zone = ZoneOffset.UTC
    private val now = Instant.parse("2026-03-04T10:00:00Z")
    private val today = LocalDate.of(2026, 3, 4)

    private fun mood(tag: String, gaze: String) = MoodPresence(
        tag = tag,
        tapLines = emptyList(),
        gaze = GazeId(gaze),
        motion = MoodMotion(SpringId("soft"), "8dp", tap = TapSpec(MotionId("hop"), ReactionId("blink"), 300)),
    )

    /**
     * Fires when at least one task is overdue by the number of days named by the config key
     * sadOverdueDays. Its speech fills {task} and {duration} from the worst task. Of its two
     * actions, only the second sets hideDays.
     */
    private val late = Rule(
        id = RuleId("late"),
        conditions = mapOf("overdueTasksAtLeast" to buildJsonObject { put("count", 1); put("days", "sadOverdueDays") }),
        mood = sad,
        tag = "behind",
        speech = listOf("[{task}] is {duration} late."),
        actions = listOf(ActionSpec(kind = "openTasks", label = "Show"), ActionSpec(kind = "quietHour", label = "Later", hideDays = 1)),
    )
    /**
     * Has no tag or actions; {time} is filled with the wind-down time.
     */
    private val night = Rule(RuleId("night"), mapOf("betweenWindDownAndWake" to JsonPrimitive(true)), calm, speech = listOf("Sleep by {time}."))

    /**
     * Each mood used by a rule or as the default has both tokens and a presence entry, from which
     * the state takes its tag and gaze.
     */
    private val config = FridayConfig(
        tokens = TokensFile(moods = mapOf(calm to MoodTokens(), sad to MoodTokens())),
        presence = PresenceFile(
            schemaVersion = 1,
            defaultMood = calm,
            idle = Idle(active = IdleActive(emptyList(), emptyList(), emptyList()), rest = IdleRest(emptyList(), 0, emptyList(), 0)),
            moods = mapOf(calm to mood("fine", "ahead"), sad to mood("low", "down")),
            rules = listOf(night, late),
        ),
    )

    /**
     * The id doubles as the title; only the due date varies, and the rest matches
     * WorkFixtures.task's fixed positions.
     */
    private fun task(id: String, due: LocalDate) =
        Task(TaskId(id), id, null, due, null, null, 1, null, null, null, now, now, 0)

    /**
     * Signed in, with an empty agenda and a work view holding only the given tasks.
     */
    private fun inputs(vararg tasks: Task, at: Instant = now, prefs: PresencePrefs = PresencePrefs()) = PresenceInputs(
        now = at, zone = zone, signedIn = true, agenda = Agenda.Empty,
        work = WorkView(tasks.toList(), emptyList(), emptyMap(), emptyMap(), emptyList(), 0, true),
        prefs = prefs,
    )

    @Test
    fun overdueRuleSpeaksAboutTheWorstTask() {
        // Tax is 5 days late and Mail 2; the speech and reference follow the later one.
        val state = MoodEngine().evaluate(inputs(task("Tax", today.minusDays(5)), task("Mail", today.minusDays(2))), config)
        assertEquals(sad, state.mood)
        assertEquals(RuleId("late"), state.ruleId)
        assertEquals("behind", state.tag)
        // {duration} renders 5 whole days as "5 days"; the brackets around {task} do not appear in
        // the output.
        assertEquals("Tax is 5 days late.", state.speech.text)
        assertEquals(PresenceRef.Task(TaskId("Tax")), state.ref)
        // The gaze comes from the sad mood's presence, not from the rule.
        assertEquals(GazeId("down"), state.gaze)
        // Only an action with hide days hides its rule, until the start of that many days on.
        assertEquals(listOf(null, RuleId("late")), state.actions.map { it.hideRule })
        // Now is 10:00; hideDays 1 gives the start of the next day in the zone.
        assertEquals(Instant.parse("2026-03-05T00:00:00Z"), state.actions.last().hideUntil)
        // The night rule makes wind-down the next moment the state can change.
        assertEquals(Instant.parse("2026-03-04T23:00:00Z"), state.nextChangeAt)
    }

    @Test
    fun tooFreshOrHiddenTasksFallBackToTheDefaultMood() {
        // One day late is under the two-day threshold.
        val calmState = MoodEngine().evaluate(inputs(task("Mail", today.minusDays(1))), config)
        // With no rule matching, there is no rule id, and the speech is empty text.
        assertEquals(calm, calmState.mood)
        assertNull(calmState.ruleId)
        assertEquals("", calmState.speech.text)
        // The late rule still matches the 5-day-late task but is hidden for another 60 seconds, so
        // it is skipped.
        val hidden = PresencePrefs(hiddenUntil = mapOf(RuleId("late") to now.plusSeconds(60)))
        assertNull(MoodEngine().evaluate(inputs(task("Tax", today.minusDays(5)), prefs = hidden), config).ruleId)
    }

    @Test
    fun nightWindowWrapsMidnightAndQuietAndOverrideApply() {
        // 23:30 is after wind-down, so the night rule matches first.
        val lateNight = MoodEngine().evaluate(inputs(at = Instant.parse("2026-03-04T23:30:00Z")), config)
        assertEquals(RuleId("night"), lateNight.ruleId)
        assertEquals("Sleep by 23:00.", lateNight.speech.text)
        val prefs = PresencePrefs(override = sad, quietUntil = now.plusSeconds(600))
        // At 06:00 the override forces the sad mood, and quiet holds for ten more minutes.
        val state = MoodEngine().evaluate(inputs(at = Instant.parse("2026-03-04T06:00:00Z"), prefs = prefs), config)
        assertEquals(sad, state.mood)
        assertTrue(state.overridden && state.quiet)
        // With no rule tag, the tag is the overriding mood's own tag.
        assertEquals("low", state.tag)
        // Default prefs have no quiet time.
        assertFalse(MoodEngine().evaluate(inputs(), config).quiet)
    }
}
