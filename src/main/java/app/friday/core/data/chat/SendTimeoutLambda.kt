/*
 * Retries sending one message, throwing TimeoutCancellationException if the call runs longer than
 * the repository's configured send timeout.
 */
package app.friday.core.data.chat

import app.friday.core.network.SendResponseDto
import kotlinx.coroutines.withTimeout

private class SendTimeoutLambda(
    private val repository: ServerChatRepository,
    private val messageId: Long,
) {
    suspend operator fun invoke(): SendResponseDto =
        withTimeout(repository.timings.sendTimeoutMs) {
            repository.api().retry(messageId)
        }
}
