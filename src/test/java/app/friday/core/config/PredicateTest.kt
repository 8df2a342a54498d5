/*
 * Checks how Predicate.parse turns one condition name and its JSON argument into a typed
 * predicate, and how Rule and the config's activeRules use those predicates to decide whether a
 * rule runs. The first test maps name and argument pairs through parse and compares the results
 * with an expected list, entry by entry in order. The second builds rules from a JSON conditions
 * object and checks isEnabled, activeRules and predicates.
 */
package app.friday.core.config

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PredicateTest {

    /**
     * Parses the text of a rule's conditions; jsonObject throws if the text is not a JSON object,
     * so callers pass only object text.
     */
    private fun conditions(json: String) = Json.parseToJsonElement(json).jsonObject

    @Test
    fun conditionsParseByShapeIntoKnownInvalidOrUnknownPredicates() {
        // The expected list and the input list are index-aligned, so adding a case means adding to
        // both at the same position. For example, the fourth input is tickedWithinMin with the
        // quoted string "30", which must give Amount.Named("30") and not Literal.
        // dueTodayOpenAtLeast with -1 must give Invalid with the whole-number message.
        assertEquals(
            listOf(
                Predicate.SignedIn(true),
                Predicate.TickedWithinMin(Amount.Literal(30.0)),
                Predicate.EventStartsWithinMin(Amount.Named("eventSoonMin")),
                // A quoted number is a threshold name, not a literal.
                Predicate.TickedWithinMin(Amount.Named("30")),
                Predicate.AfterLocalTime(TimeOfDay.Literal("9:05")),
                Predicate.AfterLocalTime(TimeOfDay.Named("worriedAfter")),
                Predicate.OverdueTasksAtLeast(2, Amount.Named("sadOverdueDays")),
                Predicate.Signal("charging"),
                Predicate.Invalid("dueTodayOpenAtLeast", "expects a whole number"),
                Predicate.Invalid("bare", "expects true or false"),
                Predicate.Invalid("overdueTasksAtLeast", "expects {count, days}"),
                Predicate.Unknown("moonPhase"),
            ),
            listOf(
                "signedIn" to "true",
                "tickedWithinMin" to "30",
                "eventStartsWithinMin" to "\"eventSoonMin\"",
                "tickedWithinMin" to "\"30\"",
                "afterLocalTime" to "\"9:05\"",
                "afterLocalTime" to "\"worriedAfter\"",
                "overdueTasksAtLeast" to """{"count": 2, "days": "sadOverdueDays"}""",
                "signal" to "\"charging\"",
                "dueTodayOpenAtLeast" to "-1",
                "bare" to "\"yes\"",
                "overdueTasksAtLeast" to """{"days": 3}""",
                "moonPhase" to "\"full\"",
            ).map { (name, args) -> Predicate.parse(name, Json.parseToJsonElement(args)) },
        )
    }

    @Test
    fun aRuleIsEnabledOnlyWithKnownPredicatesAndActionKinds() {
        // Builds a minimal rule whose only varying parts are its conditions text and its single
        // action kind, so each assertion below isolates one reason for the rule to be off;
        // backticks let when serve as a parameter name.
        fun rule(`when`: String, kind: String = "openTasks") = Rule(
            id = RuleId("r"),
            conditions = conditions(`when`),
            mood = MoodId("neutral"),
            speech = listOf("Hi."),
            actions = listOf(ActionSpec(kind, "Go")),
        )
        // Both condition names are known and both arguments are well formed, with the default
        // openTasks action, so this is the enabled baseline the other rules differ from.
        assertTrue(rule("""{"signedIn": true, "eventStartsWithinMin": 15}""").isEnabled)
        // A malformed argument or an unknown name turns the rule off.
        assertFalse(rule("""{"signedIn": "maybe"}""").isEnabled)
        assertFalse(rule("""{"moonPhase": "full"}""").isEnabled)
        // Empty conditions do not keep a rule on when its action kind is not a known one.
        assertFalse(rule("{}", kind = "launchRocket").isEnabled)

        val config = ConfigFixtures.config()
        // Of the two rules added here, only the openTasks one is expected in activeRules, so the
        // count is 1 and the launchRocket rule is dropped.
        val withRules = config.copy(presence = config.presence.copy(rules = listOf(rule("{}"), rule("{}", kind = "launchRocket"))))
        assertEquals(1, withRules.activeRules.size)
        // predicates exposes the parsed conditions, and a false argument is kept as
        // SignedIn(false) rather than dropped.
        assertEquals(listOf(Predicate.SignedIn(false)), rule("""{"signedIn": false}""").predicates)
        // A well-formed argument does not rescue an unknown name: x with the number 1 still parses
        // to Unknown.
        assertEquals(Predicate.Unknown("x"), Predicate.parse("x", JsonPrimitive(1)))
    }
}
