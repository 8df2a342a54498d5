package app.friday

import androidx.compose.runtime.saveable.SaveableStateHolder

// Drops the saved pages state while a session is on.
private suspend fun clearPagesIfSession(session: Boolean, pages: SaveableStateHolder) {
    // With no session on, the saved pages state is left untouched.
    if (session) pages.removeState("pages")
}
