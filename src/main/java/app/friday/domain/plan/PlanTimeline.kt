package app.friday.domain.plan

import java.time.Duration
import java.time.LocalTime

/**
 * Pure arithmetic over a plan card and a time of day.
 */
object PlanTimeline {
  private const val SECONDS = 60L

  /** The rest of today's blocks — everything whose end has not passed.
   *  `task_deleted` rows stay off. */
  fun ahead(card: PlanCard, now: LocalTime): List<PlanRow> =
    card.blocks
      .filter { row ->
        val end = row.endTime
        // A row ending exactly at now counts as past, and rows with no end never show.
        end != null && end.isAfter(now) && row.flag != RowFlag.TaskDeleted
      }
      .sortedBy { it.start }

  /**
   * The block under the clock right now. Rows without an end are never
   * "now" here.
   *
   * When two rows have started, the later one wins.
   */
  fun current(card: PlanCard, now: LocalTime): BlockNow? {
    val row =
      ahead(card, now).filter { it.flag != RowFlag.Done && it.flag != RowFlag.Removed }
        .lastOrNull { row -> row.startTime?.let { !it.isAfter(now) } == true }
        ?: return null
    val start = row.startTime ?: return null
    val end = row.endTime ?: return null
    // A zero-length block would divide by zero, so one minute is the floor.
    val total = Duration.between(start, end).toMinutes().coerceAtLeast(1L)
    val elapsed = Duration.between(start, now).toMinutes()
    // Round the seconds up: 14:25:10 against a 14:27 end counts as 2 minutes.
    val left = (Duration.between(now, end).toSeconds() + SECONDS - 1) / SECONDS
    return BlockNow(
      row = row,
      // Never "0 minutes left".
      minutesLeft = left.toInt().coerceAtLeast(1),
      progress = (elapsed.toFloat() / total).coerceIn(0f, 1f),
    )
  }

  /**
   * Repetitions of one task land on different blocks (`3 × 10 min` is three
   * rows) and must not all turn green at the first tick: a block is `done`
   * once the task's ticks cover the blocks up to it, in time order. A task
   * in [doneTasks] covers all its blocks.
   */
  fun doneBlocks(
    card: PlanCard,
    ticks: (String) -> Int,
    doneTasks: Set<String>,
  ): Set<String> {
    val handled = LinkedHashMap<String, Int>()
    // Blocks are walked by start, then blockId, so a task's earlier blocks are covered first.
    return card.blocks
      .sortedWith(compareBy({ it.start }, { it.blockId }))
      .mapNotNullTo(LinkedHashSet()) { row ->
        val task = row.taskId ?: return@mapNotNullTo null
        // Running total per task: with three single-count blocks and 2 ticks, the first two blocks
        // are done and the third is not.
        val served = (handled[task] ?: 0) + (row.count ?: 1)
        handled[task] = served
        row.blockId?.takeIf { task in doneTasks || ticks(task) >= served }
      }
  }

  /** Returns a copy of the card with the block rows in [done] flagged
   *  `done`; the given card is left untouched. */
  fun withDone(card: PlanCard, done: Set<String>): PlanCard {
    // With nothing to mark, the same card instance comes back.
    if (done.isEmpty()) return card
    return card.copy(
      rows =
        card.rows.map { row ->
          // Removed and wiped rows keep their flag.
          val kept = row.flag == RowFlag.Removed || row.flag == RowFlag.TaskDeleted
          if (row.block && row.blockId in done && !kept) row.copy(flag = RowFlag.Done) else row
        }
    )
  }

  /** The spoken line for the current block. */
  fun line(now: BlockNow): String {
    val m = now.minutesLeft
    return "${now.row.title} time. $m ${if (m == 1) "minute" else "minutes"} left."
  }
}
