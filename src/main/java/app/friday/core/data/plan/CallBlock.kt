package app.friday.core.data.plan

import kotlinx.coroutines.CoroutineScope

// Runs the block and wraps its result in a successful answer.
internal suspend fun <T : Any?> CoroutineScope.callBlock(block: suspend () -> T): ServerPlanRepository.Answer.Ok<T> {
    // Exceptions from block reach the caller unchanged; only a normal return is wrapped.
    return ServerPlanRepository.Answer.Ok(block())
}
