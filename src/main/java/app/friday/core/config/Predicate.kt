package app.friday.core.config

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/**
 * A condition as authored: names and parameters exactly as they appear in JSON, where a length is
 * either a named threshold or a literal, and a time is either a named edge or an HH:mm literal.
 */
sealed interface Predicate {

    data class SignedIn(val expected: Boolean) : Predicate

    data class BetweenWindDownAndWake(val expected: Boolean) : Predicate

    data class EventInProgress(val expected: Boolean) : Predicate

    /** A named runtime fact, identified by its key. */
    data class Signal(val key: String) : Predicate

    data class Bare(val expected: Boolean) : Predicate

    data class NoActiveGoals(val expected: Boolean) : Predicate

    data class TickedWithinMin(val minutes: Amount) : Predicate

    data class EventStartsWithinMin(val minutes: Amount) : Predicate

    data class DueTodayOpenAtLeast(val count: Int) : Predicate

    data class AfterLocalTime(val time: TimeOfDay) : Predicate

    data class OverdueTasksAtLeast(val count: Int, val days: Amount) : Predicate

    /** A name that matches no known predicate. */
    data class Unknown(val name: String) : Predicate

    /** A known name whose argument has the wrong shape; kept distinct from [Unknown] so the reason can be reported. */
    data class Invalid(val name: String, val reason: String) : Predicate

    companion object {

        /** One parser per known name; a parser returns null when the argument has the wrong shape. */
        private val parsers: Map<String, (JsonElement) -> Predicate?> = mapOf(
            "signedIn" to { a -> flag(a)?.let { SignedIn(it) } },
            "betweenWindDownAndWake" to { a -> flag(a)?.let { BetweenWindDownAndWake(it) } },
            "eventInProgress" to { a -> flag(a)?.let { EventInProgress(it) } },
            "bare" to { a -> flag(a)?.let { Bare(it) } },
            "noActiveGoals" to { a -> flag(a)?.let { NoActiveGoals(it) } },
            "tickedWithinMin" to { a -> amount(a)?.let { TickedWithinMin(it) } },
            "eventStartsWithinMin" to { a -> amount(a)?.let { EventStartsWithinMin(it) } },
            "dueTodayOpenAtLeast" to { a -> count(a)?.let { DueTodayOpenAtLeast(it) } },
            "afterLocalTime" to { a -> time(a)?.let { AfterLocalTime(it) } },
            "overdueTasksAtLeast" to ::overdue,
            "signal" to { a -> key(a)?.let { Signal(it) } },
        )

        /** What each known name expects of its argument, used as the reason of an [Invalid]. */
        private val expectations: Map<String, String> = mapOf(
            "signedIn" to "expects true or false",
            "betweenWindDownAndWake" to "expects true or false",
            "eventInProgress" to "expects true or false",
            "signal" to "expects a signal key",
            "bare" to "expects true or false",
            "noActiveGoals" to "expects true or false",
            "tickedWithinMin" to "expects a number or a threshold name",
            "eventStartsWithinMin" to "expects a number or a threshold name",
            "dueTodayOpenAtLeast" to "expects a whole number",
            "afterLocalTime" to "expects HH:mm or a time threshold name",
            "overdueTasksAtLeast" to "expects {count, days}",
        )

        /**
         * Same keys as parsers, so a name is known exactly when it has a parser.
         */
        val knownNames: Set<String> = parsers.keys

        fun parse(name: String, args: JsonElement): Predicate {
            val parser = parsers[name] ?: return Unknown(name)
            // getValue throws if a name has a parser but no expectation, so every key in parsers
            // must also be a key in expectations.
            return parser(args) ?: Invalid(name, expectations.getValue(name))
        }

        /**
         * Never fails as a whole: unknown or malformed entries stay in the list as Unknown or
         * Invalid, one result per entry in map iteration order.
         */
        fun parseAll(conditions: Map<String, JsonElement>): List<Predicate> =
            conditions.map { (name, args) -> parse(name, args) }

        /** Reads a true/false argument. */
        private fun flag(args: JsonElement): Boolean? =
            (args as? JsonPrimitive)?.booleanOrNull

        /** A count is a non-negative whole number. */
        private fun count(args: JsonElement): Int? =
            (args as? JsonPrimitive)?.intOrNull?.takeIf { it >= 0 }

        /**
         * Rejects non-string primitives and blank strings, so a key is never empty.
         */
        private fun key(args: JsonElement): String? =
            (args as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

        /**
         * Checks shape only, allowing one-digit hours like 9:05; a string that fails it, such as
         * 9:5, falls through to a named edge.
         */
        private val HHMM = Regex("""\d{1,2}:\d{2}""")

        /** A time is an HH:mm literal (`21:30`) or a named edge. */
        private fun time(args: JsonElement): TimeOfDay? =
            key(args)?.let { if (HHMM.matches(it)) TimeOfDay.Literal(it) else TimeOfDay.Named(it) }

        /** A bare number, or a named threshold. */
        private fun amount(args: JsonElement): Amount? {
            val primitive = args as? JsonPrimitive ?: return null
            // A quoted number such as "30" is a string, so it becomes Amount.Named("30"), not a
            // literal 30.0.
            return if (primitive.isString) {
                primitive.content.takeIf { it.isNotBlank() }?.let { Amount.Named(it) }
            } else {
                primitive.doubleOrNull?.let { Amount.Literal(it) }
            }
        }

        /** `{count, days}`; both fields are required. */
        private fun overdue(args: JsonElement): Predicate? {
            val obj = args as? JsonObject ?: return null
            // Any missing or ill-shaped field returns null, which parse turns into Invalid; count
            // must be a non-negative Int and days takes a number or a name; other fields are
            // ignored.
            return OverdueTasksAtLeast(count = count(obj["count"] ?: return null) ?: return null, days = amount(obj["days"] ?: return null) ?: return null)
        }
    }
}

/** The predicate structure of this rule's conditions, the list is an AND. */
val Rule.predicates: List<Predicate> get() = Predicate.parseAll(conditions)

/**
 * A rule is ON only if every condition predicate parses to a known [Predicate]
 * AND every action names a known [ActionKind].
 */
val Rule.isEnabled: Boolean
    get() = predicates.none { it is Predicate.Unknown || it is Predicate.Invalid } &&
        actions.all { ActionKind.fromId(it.kind) != null }
