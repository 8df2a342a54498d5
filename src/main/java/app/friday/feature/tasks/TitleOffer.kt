package app.friday.feature.tasks

import app.friday.domain.work.GoalId
import kotlin.ranges.IntRange

/**
 * A suggestion offered for a task title.
 */
sealed interface TitleOffer {
  /**
   * The part of the title the offer covers, or null when it covers none.
   */
  val cut: IntRange?

  /**
   * Offers a count; it covers no part of the title.
   */
  data class CountTo(val count: Int) : TitleOffer {
    // Always null, so code reading cut from any offer must handle null. Unlike NewGoal, EveryDay,
    // Tomorrow and Weekdays, whose cut is non-null, a count never marks text in the title.
    override val cut: IntRange?
      get() = null
  }

  /**
   * Offers to create a new goal named [name].
   */
  data class NewGoal(val name: String, override val cut: IntRange) : TitleOffer

  /**
   * Offers an existing goal, identified by [id].
   */
  data class Goal(
    val id: GoalId,
    val title: String,
    val colour: String?,
    override val cut: IntRange?,
  ) : TitleOffer

  /**
   * Offers an every-day repeat.
   */
  data class EveryDay(override val cut: IntRange) : TitleOffer

  /**
   * Offers tomorrow.
   */
  data class Tomorrow(override val cut: IntRange) : TitleOffer

  /**
   * Offers a set of weekdays.
   */
  data class Weekdays(override val cut: IntRange) : TitleOffer
}
