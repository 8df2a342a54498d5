package app.friday.feature.tasks

import app.friday.domain.plan.BlockEdit
import app.friday.domain.plan.BlockEditResult
import app.friday.domain.plan.PlanRepository

/**
 * Sends the edits to the plan one by one, in order.
 *
 * Stops at the first edit that isn't done; the remaining ones are not sent.
 * Returns the toast for that result, or null when all edits went through.
 */
suspend fun PlanRepository.sendBlocks(edits: List<BlockEdit>): ToastMessage? {
    // Starting at Done makes an empty edit list return null.
    var result: BlockEditResult = BlockEditResult.Done
    for (edit in edits) {
        result = editBlock(edit)
        // The failing result is kept for the toast, and the later edits are not sent.
        if (result != BlockEditResult.Done) break
    }
    // A refusal with a blank message shows the offline toast rather than an empty one.
    return when (val outcome = result) {
        BlockEditResult.Done -> null
        is BlockEditResult.Refused -> outcome.message.takeIf(String::isNotBlank)?.let(ToastMessage::TimeRefused)
            ?: ToastMessage.TimeOffline
        BlockEditResult.Offline -> ToastMessage.TimeOffline
    }
}
