package app.friday.core.data.chat

import app.friday.core.network.ActionRequestDto

// Sends one action request to the server.
private class ActCall(
    private val repo: ServerChatRepository,
    private val request: ActionRequestDto,
) {
    /**
     * Looks up api() on each call and sends the same stored request every time.
     */
    suspend operator fun invoke() = repo.api().act(request)
}
