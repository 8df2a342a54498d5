package app.friday.feature.goals

import app.friday.domain.work.WorkCommand
import kotlinx.coroutines.CoroutineScope

/** Dispatches task edits in chunks of 100, then toasts the resulting ops under a message. */
internal class SaveLinks(
  private val commands: List<WorkCommand.EditTask>,
  private val model: GoalsViewModel,
  private val message: GoalsMessage,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // 250 edits go out as 100, 100, then 50 in sequence; no ops means no toast.
    val ops = commands.chunked(100).flatMap { chunk -> model.work.dispatchAll(chunk) }
    if (ops.isNotEmpty()) model.showToast(message, ops)
  }
}
