package app.friday.core.data.chat

import app.friday.core.network.SendRequestDto

// Sends a message to the server for the first time.
private class FirstDeliverCall(
    private val repo: ServerChatRepository,
    private val request: SendRequestDto,
) {
    /**
     * Looks up api() on each call and sends the same stored request every time.
     */
    suspend operator fun invoke() = repo.api().send(request)
}
