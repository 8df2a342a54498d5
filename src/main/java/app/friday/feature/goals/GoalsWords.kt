package app.friday.feature.goals

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import app.friday.core.workui.WorkWords
import app.friday.domain.work.GoalKind
import app.friday.domain.work.rules.DayRow
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.Repeat
import app.friday.feature.tasks.TasksWords
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Shown in place of a target of zero or less.
 */
private const val NO_TARGET = "\u2014"

/**
 * Every string of the Goals tab and the goal page, composed here from [R.string] /
 * [R.plurals], and from the domain enums' *meaning*, never their names.
 *
 * The shared vocabulary (dates, repeat rules, the refusals) is borrowed from
 * [app.friday.core.workui.WorkWords]; this layer only says the things that are the
 * goals'.
 */
class GoalsWords(
  private val resources: Resources,
  val today: LocalDate,
) {

  /** The shared vocabulary and its locale. */
  private val work = WorkWords(resources, today)

  fun string(@StringRes id: Int, vararg args: Any): String =
    resources.getString(id, *args)

  /**
   * The first character is titlecased in the shared locale. An empty text comes back unchanged.
   */
  private fun capital(text: String) =
    if (text.isEmpty()) text else "${text[0].titlecase(work.locale)}${text.substring(1)}"

  /** A quantity string; with no [args] the count itself is the argument. */
  fun plural(@PluralsRes id: Int, n: Int, vararg args: Any): String =
    resources.getQuantityString(id, n, *args.ifEmpty { arrayOf<Any>(n) })

  // Dates, in the shared locale.

  private val short = DateTimeFormatter.ofPattern("d MMM", work.locale)
  /**
   * Used only for dates outside today's year.
   */
  private val shortYear = DateTimeFormatter.ofPattern("d MMM yyyy", work.locale)
  /**
   * The narrow pattern gives a single letter, such as M for Monday in English.
   */
  private val narrow = DateTimeFormatter.ofPattern("EEEEE", work.locale)

  fun date(date: LocalDate) = work.date(date)

  fun repeat(repeat: Repeat) = work.repeat(repeat)

  /** The date, without the year when it is this year's. */
  fun shortDate(date: LocalDate): String =
    (if (date.year == today.year) short else shortYear).format(date)

  /** One letter for the weekday, in the language's own convention. */
  fun weekdayLetter(date: LocalDate): String = narrow.format(date)

  // ===== the masthead ============================================================

  /** The hero and the line under it. */
  fun header(header: GoalsHeader): Pair<String, String?> {
    // No goals at all comes first. With goals but none active the hero counts them, and otherwise
    // it reads on track of active.
    val hero = when {
      header.total == 0 -> string(R.string.goals_goals_hero_none)
      header.active == 0 -> plural(R.plurals.goals_goals_count, header.total)
      else -> string(R.string.goals_goals_hero, header.onTrack, header.active)
    }
    // No line under the hero when nothing needs deciding and nothing is behind.
    val sub = when {
      // Goals to decide take the line before being behind, so behind shows only when nothing needs
      // deciding.
      header.decide > 0 -> plural(R.plurals.goals_goals_sub_decide, header.decide)
      header.behind != null -> string(R.string.goals_goals_sub_behind, header.behind)
      else -> null
    }
    return hero to sub
  }

  // ===== a row ===================================================================

  /**
   * The right end of a row: the days left for an open goal with a deadline; otherwise
   * the streak's length or the deadline.
   */
  fun right(card: GoalCardUi): String {
    // An open goal without a deadline gives an empty right end, which cardDescription filters out.
    // Ended is checked before the days left, and zero days reads as ends today rather than a
    // plural of zero. A missing daysLeft falls back to the zero plural.
    card.open?.let { open ->
      val deadline = card.deadline
      if (deadline == null) return ""
      if (card.ended) return string(R.string.goals_card_ended, shortDate(deadline))
      val days = open.daysLeft
      return if (days == 0L) string(R.string.goals_page_ends_today)
      else plural(R.plurals.goals_card_days_left, (days ?: 0L).toInt())
    }
    // A streak's right end is its target length, whatever its deadline.
    if (card.kind == GoalKind.Streak) {
      return plural(R.plurals.goals_card_streak_len, card.target)
    }
    // A counted goal without a deadline says so instead of leaving the end empty.
    val deadline = card.deadline ?: return string(R.string.goals_card_no_deadline)
    return if (card.ended) string(R.string.goals_card_ended, shortDate(deadline))
    else string(R.string.goals_card_by, shortDate(deadline))
  }

  /**
   * What follows the number in a row: the streak's days, or ` / target unit`, with `—`
   * when there is no target.
   */
  fun numberTail(card: GoalCardUi): String =
    if (card.kind == GoalKind.Streak) " " + plural(
      R.plurals.goals_card_days, card.number, card.number,
    )
    else " / ${card.target.takeIf { it > 0 } ?: NO_TARGET}${card.unit?.let { " $it" } ?: ""}"

  /** Today's count: done of due. */
  fun today(done: Int, of: Int) = string(R.string.goals_card_today, done, of)

  fun noneToday() = string(R.string.goals_card_none_today)

  /** The second half of an active goal's status: its pace or what is left. */
  fun rest(rest: StatusRest): String = when (rest) {
    is StatusRest.Behind -> string(R.string.goals_card_behind, rest.n)
    StatusRest.OnPace -> string(R.string.goals_card_on_pace)
    is StatusRest.ToGo -> string(R.string.goals_card_to_go, rest.n)
    is StatusRest.StreakNext -> string(R.string.goals_card_streak_next, rest.n)
  }

  /**
   * The status line: where the goal stands. An active goal's is today's count and what
   * is left, joined by a middle dot.
   */
  fun status(status: CardStatus): String = when (status) {
    CardStatus.Reached -> string(R.string.goals_card_reached)
    is CardStatus.EndedAgo ->
      plural(R.plurals.goals_card_ended_ago, status.days.toInt())
    CardStatus.Orphan -> string(R.string.goals_card_orphan)
    is CardStatus.Archived ->
      string(R.string.goals_archived_on, shortDate(status.on))
    is CardStatus.Active -> listOfNotNull(
      status.today?.let { today(it.done, it.of) } ?: noneToday(),
      status.rest?.let(::rest),
    ).joinToString(" \u00b7 ")
  }

  /** What an open goal did today: null when it has no tagged tasks. */
  fun openToday(open: OpenCard): String? {
    // An untagged goal gives null, so callers using listOfNotNull drop it. A tagged goal with no
    // count today reads none today.
    if (!open.tagged) return null
    return open.today?.let { today(it.done, it.of) } ?: noneToday()
  }

  /** What a tagged open goal worked, or a prompt to tag tasks. */
  fun openWorked(open: OpenCard): String =
    if (open.tagged) string(R.string.goals_card_worked, open.worked)
    else string(R.string.goals_card_tag)

  /**
   * A card in words: the title, its number, the right end and the status, or the date
   * it was archived. An open goal reads the way its row reads.
   */
  fun cardDescription(card: GoalCardUi): String {
    // An open goal has no number or status, only its title, its right end and either its day and
    // week or the archive date. Empty parts are dropped before joining.
    card.open?.let { open ->
      // An archived open goal says when it was archived instead of its day and week.
      return listOf(
        card.title,
        right(card),
        card.archivedOn?.let { string(R.string.goals_archived_on, shortDate(it)) }
          ?: listOfNotNull(openToday(open), openWorked(open)).joinToString(", "),
      ).filter(String::isNotEmpty).joinToString(", ")
    }
    val number = when {
      card.kind == GoalKind.Streak -> plural(
        R.plurals.goals_card_streak_len, card.number,
      )
      // A target of zero or less is spoken without a target.
      card.target <= 0 -> string(R.string.goals_card_no_target_said, card.number)
      else -> string(R.string.goals_card_count_said, card.number, card.target) +
        (card.unit?.let { " $it" } ?: "")
    }
    // An archived card says when it was archived instead of its status.
    card.archivedOn?.let { on ->
      return listOf(
        card.title, number, string(R.string.goals_archived_on, shortDate(on)),
      ).joinToString(", ")
    }
    // The status's middle dots are read as commas.
    return listOf(
      card.title, number, right(card), status(card.status).replace(" \u00b7 ", ", "),
    ).joinToString(", ")
  }

  /** The hint for a goal: what it takes each day, and by when. */
  fun help(help: EachHelp, name: String): String = when (help) {
    is EachHelp.Finish -> buildString {
      // The same per-day figure and date are worded as after the deadline or as finishing by it.
      append(
        string(
          if (help.afterDeadline) R.string.goals_help_after else R.string.goals_help_finish,
          help.perDay,
          shortDate(help.on),
        ),
      )
      // Needs is appended after a space only when present.
      help.needs?.let { append(" ").append(string(R.string.goals_help_needs, it)) }
    }

    is EachHelp.Takes ->
      string(R.string.goals_help_no_deadline, help.perDay, plural(R.plurals.goals_help_days, help.days))

    is EachHelp.Streak ->
      string(R.string.goals_help_streak, help.title ?: name)
  }

  /**
   * What the draft finishes with: the streak's length, the target with its unit, or a
   * prompt for a number.
   */
  fun finish(draft: GoalDraft): String {
    // A target of zero or less counts as no target, so it reads as a prompt or as the streak
    // fallback.
    val target = draft.targetValue?.takeIf { it > 0 }
    val unit = draft.unit.trim()
    return when {
      // Open is checked first, so an open draft never shows a number even when streak is also set.
      draft.open -> string(R.string.goals_finish_none)
      // A streak draft without a target falls back to a length of 21.
      draft.streak -> plural(
        R.plurals.goals_card_streak_len, target ?: 21,
      )
      target == null -> string(R.string.goals_finish_number)
      // A unit that is blank after trimming leaves the bare number, such as 30, with no trailing
      // space.
      unit.isEmpty() -> target.toString()
      else -> string(R.string.goals_tok_target_value, target, unit)
    }
  }

  /**
   * The date's slot in the draft: a date taken or nothing, and nothing is a word that
   * invites choosing.
   */
  fun dateSlot(draft: GoalDraft): String =
    draft.deadline(today)?.let(::shortDate)
      ?: string(R.string.goals_date_none)

  // ===== the page head ===========================================================

  /** The head's number, its label and the line under it. */
  fun head(head: PageHead): Triple<String, String, String> = when (head) {
    is PageHead.OpenDated -> openDated(head)
    // An open goal without a deadline counts the week's work.
    is PageHead.OpenNoDate -> Triple(
      head.worked.toString(),
      string(R.string.goals_page_of_week),
      if (head.tagged > 0) plural(R.plurals.goals_page_carry, head.tagged)
      else string(R.string.goals_page_no_todos),
    )
    is PageHead.Count -> countHead(head)
    // The streak's label is its length's plural without the leading number.
    is PageHead.Streak -> Triple(
      head.streak.toString(),
      plural(R.plurals.goals_card_streak_len, head.streak)
        .removePrefix("${head.streak} "),
      string(R.string.goals_page_finish_line, plural(R.plurals.goals_help_days, head.target)),
    )
  }

  /**
   * Days below zero mean ended. The ended string is the row's, which begins in lower case, so it
   * is capitalised here to stand alone as the label.
   */
  private fun openDated(head: PageHead.OpenDated): Triple<String, String, String> {
    val date = shortDate(head.date)
    val since = if (head.tagged) {
      string(R.string.goals_page_worked, head.worked)
    } else {
      string(R.string.goals_page_no_todos)
    }
    return when {
      // Already ended.
      head.days < 0 -> Triple("", capital(string(R.string.goals_card_ended, date)), since)
      // Ends today has no number, so the first slot stays empty.
      head.days == 0L -> Triple("", string(R.string.goals_page_ends_today), since)
      // One day has its own string.
      head.days == 1L -> Triple("1", string(R.string.goals_page_day_to, date), since)
      else -> Triple(head.days.toString(), string(R.string.goals_page_days_to, date), since)
    }
  }

  /**
   * Pace rules: reached wins. A positive behind reads as behind. A behind of zero or less reads as
   * on pace. No behind at all reads as what is left, floored at zero, so target 10 with 12 done
   * reads 0 to go.
   */
  private fun countHead(head: PageHead.Count): Triple<String, String, String> {
    val pace = when {
      head.reached -> string(R.string.goals_page_reached)
      // The null check lets the smart cast use behind as a number.
      head.behind != null && head.behind > 0 ->
        string(R.string.goals_card_behind, head.behind)
      head.behind != null ->
        capital(string(R.string.goals_card_on_pace))
      // No pace to compare against: what is left of the target.
      else -> string(R.string.goals_card_to_go, (head.target - head.done).coerceAtLeast(0))
    }
    // With no deadline the line is the pace alone, because listOfNotNull drops the null.
    val end = head.deadline?.let { string(R.string.goals_card_by, shortDate(it)) }
    return Triple(
      head.done.toString(),
      "/ ${head.target}${head.unit?.let { " $it" } ?: ""}",
      listOfNotNull(pace, end).joinToString(" \u00b7 "),
    )
  }

  // ===== the week navigator ======================================================

  /** The week, from its first day to its last. */
  fun weekRange(first: LocalDate, last: LocalDate): String =
    string(R.string.goals_page_week_range, shortDate(first), shortDate(last))

  // ===== a section head ==========================================================

  /** A day's heading, marked as today or yesterday when it is one. */
  fun journalDay(day: LocalDate): String = when (day) {
    // Today is matched before yesterday. Any other day gets only its date.
    today -> string(R.string.goals_page_today_day, date(day))
    today.minusDays(1) -> string(R.string.goals_page_yesterday_day, date(day))
    else -> date(day)
  }

  /** A day's tally: done of due. */
  fun tally(tally: DayTally): String =
    string(R.string.goals_card_count_said, tally.done, tally.of)

  /**
   * What goes after the title of a journal row: the units done of its count, or done
   * or missed; a done row says nothing while the day is [live].
   */
  fun rowTail(row: JournalRow, live: Boolean): String? = when {
    // A row counted in more than one unit shows its units, such as 2 of 3, whatever its state.
    row.count > 1 -> string(R.string.goals_page_units, row.done, row.count)
    // A done row stays silent on a live day and says done on any other.
    row.state == DayRow.State.Done ->
      if (live) null else string(R.string.goals_page_done)
    row.state == DayRow.State.Missed ->
      string(R.string.goals_page_missed)
    else -> null
  }

  // ===== the link picker =========================================================

  /**
   * What is true of the candidate: when it repeats or is due, and which goal it is in
   * or would move from. [selected] is a draft choice; [wasLinked] says it was already
   * linked to this goal.
   */
  fun linkMeta(row: LinkRowUi, selected: Boolean, wasLinked: Boolean): String {
    // A repeat rule wins over a due date. Only a row with neither reads anytime.
    val whenPart = row.repeat?.let(::repeat) ?: when {
      row.dueOn == today -> string(R.string.goals_link_today)
      row.dueOn != null -> date(row.dueOn)
      else -> string(R.string.goals_link_anytime)
    }
    val other = row.otherGoal
    // Order matters. A selected row that was already linked reads linked even if it names another
    // goal. A selected row in another goal reads moves. An unselected one reads in. A selected row
    // with neither says nothing about its link.
    val link = when {
      selected && wasLinked -> string(R.string.goals_link_linked)
      other != null && selected -> string(R.string.goals_link_moves, other)
      other != null -> string(R.string.goals_link_in, other)
      else -> null
    }
    // With no link part the meta is the when part alone, without a dot.
    return listOfNotNull(whenPart, link).joinToString(" \u00b7 ")
  }

  // ===== the toasts ==============================================================

  /** A message said as a toast. */
  fun toast(message: GoalsMessage): String = when (message) {
    // Task messages are worded by the tasks' vocabulary.
    is GoalsMessage.Task -> TasksWords(resources, today).toast(message.message)

    // A refusal without words of its own falls back to the generic one.
    is GoalsMessage.Refused ->
      WorkWords.refusal(resources, message.kind)
        ?: WorkWords.refusal(resources, RefusalKind.Generic).orEmpty()

    else -> pageToast(message)
  }

  /** The sentences that only a goal page ends on. */
  private fun pageToast(message: GoalsMessage): String = when (message) {
    is GoalsMessage.GoalAdded -> string(R.string.goals_toast_goal_added, message.title)
    is GoalsMessage.Saved -> string(R.string.goals_toast_saved, message.title)
    is GoalsMessage.Archived -> string(R.string.goals_toast_archived, message.title)
    is GoalsMessage.Linked -> string(R.string.goals_toast_linked, message.goal, message.number)
    is GoalsMessage.Done -> string(R.string.goals_toast_done, message.task)
    is GoalsMessage.Count ->
      string(R.string.goals_toast_count, message.task, message.done, message.of)
    is GoalsMessage.Reopened -> string(R.string.goals_toast_reopened, message.task)
    GoalsMessage.LinkedOpen -> string(R.string.goals_toast_linked_open)
    is GoalsMessage.NothingDue ->
      if (message.day == today) string(R.string.goals_page_nothing_due_today)
      else string(R.string.goals_page_nothing_due, date(message.day))
    GoalsMessage.UndoFailed -> string(R.string.goals_toast_undo_failed)
    // Worded by toast().
    is GoalsMessage.Refused, is GoalsMessage.Task -> error("toast() words these")
  }
}
