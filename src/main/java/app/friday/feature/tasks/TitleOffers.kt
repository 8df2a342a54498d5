package app.friday.feature.tasks

import app.friday.domain.work.GoalId
import app.friday.domain.work.rules.Repeat
import java.util.Locale

/**
 * Offers read from a task's title: a count, a repeat, a date, or a goal the title names.
 */
object TitleOffers {

    /**
     * At most four offers are returned, in the order count, repeat, tomorrow, goal, so a goal
     * offer is the first to be dropped.
     */
    fun of(draft: TaskDraft, goals: List<GoalChoice>, newGoal: Boolean = true): List<TitleOffer> {
        val title = draft.title
        val offers = mutableListOf<TitleOffer>()

        // "80 push-ups" → count to 80
        LEADING.find(title)?.let {
            // Four digits always fit an Int, and leading zeros fall away, so "0080 squats" offers
            // 80.
            val number = it.groupValues[1].toIntOrNull()
            if (number != null && number in COUNTS && draft.count != number) {
                offers += TitleOffer.CountTo(number)
            }
        }

        // "every day" / "daily" → repeat daily; "weekdays" → mon–fri.
        EVERY_DAY.find(title)?.let {
            // A weekday offer is looked for only when no every-day phrase is found, even if the
            // repeat is already daily.
            if (draft.repeat != Repeat.Daily) offers += TitleOffer.EveryDay(it.range)
        } ?: WEEKDAYS.find(title)?.let {
            if (!draft.repeat.isWeekdays()) offers += TitleOffer.Weekdays(it.range)
        }

        // "tomorrow" → date tomorrow, unless the date is already tomorrow
        TOMORROW.find(title)?.let {
            if (draft.date != DateChoice.Tomorrow) offers += TitleOffer.Tomorrow(it.range)
        }

        // A goal named by a "#tag" or a plain word, or, when newGoal is set, a new goal
        // named after the first tag.
        goalOffer(title, draft.goalId, goals, newGoal)?.let { offers += it }

        return offers.take(MAX)
    }

    fun tags(title: String): List<TitleTag> =
        TAG.findAll(title).map { TitleTag(it.groupValues[1], it.range) }.toList()

    // The first tag that matches a goal wins; otherwise a goal named in the title as words,
    // otherwise a new goal from the first tag.
    private fun goalOffer(title: String, chosen: GoalId?, goals: List<GoalChoice>, newGoal: Boolean): TitleOffer? {
        // Tags are tried in title order, and the first that matches a goal wins.
        val tag = tags(title).firstNotNullOfOrNull { tag -> goalFor(tag, goals)?.let { tag to it } }
        if (tag != null) {
            val (mark, goal) = tag
            // Already the chosen goal: nothing to offer.
            if (goal.id == chosen) return null
            return TitleOffer.Goal(goal.id, goal.title, goal.colour, mark.range)
        }
        nameOffer(title, chosen, goals)?.let { return it }
        // No tagged goal and no goal named in the title: offer a new goal from the first
        // tag, only when newGoal is set.
        return if (newGoal) tags(title).firstOrNull()?.let(::newGoalOffer) else null
    }

    // A new goal named after the tag's word, with its first letter in title case.
    private fun newGoalOffer(tag: TitleTag): TitleOffer? {
        val name = tag.word.replaceFirstChar(Char::titlecase)
        // A tag without letters, such as "#8", names no goal.
        if (tag.word.none { it.isLetter() }) return null
        if (!NewGoal.accepts(name)) return null
        return TitleOffer.NewGoal(name, tag.range)
    }

    // An exact match on the squashed title first, else the shortest title starting with the key.
    private fun goalFor(tag: TitleTag, goals: List<GoalChoice>): GoalChoice? {
        val key = tag.word.squash()
        // A tag such as "#_-" squashes to nothing and would prefix-match every goal.
        if (key.isEmpty()) return null
        // "#Deep-Work" squashes to "deepwork" and matches "Deep Work"; "#rea" picks "Read" over
        // "Reading list". On a tie in length, the earlier goal wins.
        return goals.firstOrNull { it.title.squash() == key }
            ?: goals.filter { it.title.squash().startsWith(key) }.minByOrNull { it.title.squash().length }
    }

    // A goal whose title appears as whole words in the task's title, ignoring tokens that
    // hold '/' or '@'.  Only offered while no goal is chosen.
    private fun nameOffer(title: String, chosen: GoalId?, goals: List<GoalChoice>): TitleOffer? {
        val bare = title.split(' ').filterNot { '/' in it || '@' in it }.joinToString(" ")
        // A blank title is skipped because its pattern would match any separator. Goals are tried
        // in list order.
        val goal = goals.firstOrNull { it.title.isNotBlank() && it.title.wholeWords().containsMatchIn(bare) }
            ?: return null
        // A goal found by name has no cut range, so accepting it leaves the title as it is.
        return if (chosen != null) null else TitleOffer.Goal(goal.id, goal.title, goal.colour, null)
    }

    /** The draft edits an offer stands for.  An offer with a cut range also takes its words
     *  out of the title.  A new goal brings no draft edit of its own. */
    fun edits(offer: TitleOffer, title: String): List<DraftEdit> {
        val edit = when (offer) {
            is TitleOffer.NewGoal -> null
            is TitleOffer.CountTo -> DraftEdit.CountTo(offer.count)
            is TitleOffer.EveryDay -> DraftEdit.RepeatTo(RepeatChoice.Daily)
            is TitleOffer.Weekdays -> DraftEdit.RepeatTo(RepeatChoice.Weekdays)
            is TitleOffer.Tomorrow -> DraftEdit.Date(DateChoice.Tomorrow)
            is TitleOffer.Goal -> DraftEdit.Goal(offer.id)
        }
        val cut = offer.cut
        if (cut == null) return listOfNotNull(edit)
        // The title edit comes before the offer's own edit.
        return listOfNotNull(DraftEdit.Title(cut(title, cut)), edit)
    }

    // Removes the range from the title and joins what is left.  Separators left at a loose
    // end are dropped, as is a doubled comma at the seam; punctuation joins without a space.
    // A range outside the title leaves it unchanged.
    fun cut(title: String, range: IntRange): String =
        if (range.first < 0 || range.last >= title.length) title else {
            var start = title.substring(0, range.first).trimEnd()
            var end = title.substring(range.last + 1).trimStart()
            if (start.isEmpty()) end = end.trimStart { it == ',' || it == ';' || it == ':' || it.isWhitespace() }
            if (end.isEmpty()) start = start.trimEnd { it == ',' || it == ';' || it == ':' || it.isWhitespace() }
            // Cutting "#gym" from "Run, #gym, stretch" gives "Run, stretch".
            if (start.endsWith(',') && end.startsWith(',')) end = end.drop(1).trimStart()
            when {
                start.isEmpty() -> end
                end.isEmpty() -> start
                // Cutting "tomorrow" from "Call mum tomorrow." gives "Call mum.".
                end.first() in LEANING -> start + end
                else -> "$start $end"
            }
        }

    // Lowercase letters and digits only.
    private fun String.squash(): String =
        lowercase(Locale.ROOT).filter(Char::isLetterOrDigit)

    // The trimmed name as whole words, case-insensitively.
    private fun String.wholeWords(): Regex =
        Regex("(?iu)(^|[^\\p{L}\\p{N}])${Regex.escape(trim())}($|[^\\p{L}\\p{N}])")

    private const val LEANING = ".,;:!?)"

    // A leading number followed by a word.
    private val LEADING = Regex("""^\s*(\d{1,4})\s+\S""")

    // "everyday", "every day" or "daily".
    private val EVERY_DAY = Regex("""(?iu)\b(every\s?day|daily)\b""")
    private val WEEKDAYS = Regex("""(?iu)\bweekdays\b""")
    private val TOMORROW = Regex("""(?iu)\btomorrow\b""")

    // A "#word" at the start of the title or after whitespace.
    private val TAG = Regex("""(?:^|(?<=\s))#([\p{L}\p{N}_-]{1,40})""")

    private val COUNTS = 2..1000
    const val MAX = 4
}
