package app.friday.feature.goals

import app.friday.domain.work.OpId
import app.friday.domain.work.UndoResult
import kotlinx.coroutines.CoroutineScope

/** Undoes a batch of operations and reports when any of them was superseded. */
internal class UndoAll(
  private val ops: List<OpId>,
  private val model: GoalsViewModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Undo newest-first.
    val results = ops.reversed().map { op -> model.work.undo(op) }
    // Every op is undone even when one is superseded; one toast covers any superseded result.
    if (results.any { res -> res == UndoResult.Superseded })
      model.showToast(GoalsMessage.UndoFailed, emptyList())
  }
}
