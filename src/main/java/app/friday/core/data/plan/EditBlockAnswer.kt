package app.friday.core.data.plan

import app.friday.core.network.BlockAddDto
import app.friday.core.network.BlockTimesDto
import app.friday.core.network.PlanTodayDto
import app.friday.domain.plan.BlockEdit

// One edit endpoint per intent; each answer is the server's plan for today.
internal suspend fun ServerPlanRepository.editBlockAnswer(edit: BlockEdit): PlanTodayDto {
    // Every branch returns today's plan from the server, so the caller gets the updated plan
    // whichever edit ran. Add and Move send both times through hhmm; Remove sends only the block
    // id.
    return when (edit) {
        is BlockEdit.Add -> api().addBlock(
            body = BlockAddDto(
                task_id = edit.taskId,
                start_time = ServerPlanRepository.hhmm(edit.start),
                end_time = ServerPlanRepository.hhmm(edit.end),
            ),
        )
        is BlockEdit.Move -> api().moveBlock(
            blockId = edit.blockId,
            body = BlockTimesDto(
                start_time = ServerPlanRepository.hhmm(edit.start),
                end_time = ServerPlanRepository.hhmm(edit.end),
            ),
        )
        is BlockEdit.Remove -> api().removeBlock(edit.blockId)
    }
}
