package app.friday.feature.notebook

import kotlinx.coroutines.flow.Flow

/**
 * Сбрасывает правки блокнота, когда пользователь выходит из аккаунта.
 */
internal suspend fun NotebookViewModel.forgetOnSignOut(authSignedIn: Flow<Boolean>) {
    // Suspends until the flow completes; every false value clears the edits again.
    authSignedIn.collect { signedIn -> if (!signedIn) forgetAll() }
}
