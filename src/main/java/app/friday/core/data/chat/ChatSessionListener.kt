package app.friday.core.data.chat

import app.friday.core.auth.AuthUser
import app.friday.core.auth.SessionListener

// Clears the chat repository on sign-out; sign-in needs nothing.
class ChatSessionListener(private val repository: () -> ServerChatRepository) : SessionListener {
    override suspend fun onSignedIn(user: AuthUser) = Unit
    /**
     * The provider is called only at sign-out.
     */
    override suspend fun onSignedOut() = repository().clear()
}
