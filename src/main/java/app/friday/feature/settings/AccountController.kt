package app.friday.feature.settings

import androidx.activity.ComponentActivity
import app.friday.core.auth.AuthError
import app.friday.core.auth.SignInResult
import kotlinx.coroutines.flow.Flow

/** Supplies the signed-in account state and drives sign in / out. */
interface AccountController {
    /** The current account state, updated as sign in / out happen. */
    val account: Flow<AccountState>

    /** Launches the interactive sign-in from [activity] and reports how it ended. */
    suspend fun signIn(activity: ComponentActivity): SignInResult

    /** Signs out. */
    suspend fun signOut()

    /** Deletes the signed-in account; the error, or null when it is gone. */
    suspend fun deleteAccount(): AuthError?
}
