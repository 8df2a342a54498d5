package app.friday.core.data.chat

import app.friday.core.network.ActionRequestDto

// Sends the action request for a tapped action to the server.
private class TappedActCall(
    private val repo: ServerChatRepository,
    private val request: ActionRequestDto,
) {
    /**
     * Looks up api() on each call and sends the same stored request every time.
     */
    suspend operator fun invoke() = repo.api().act(request)
}
