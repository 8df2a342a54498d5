package app.friday.settings

import androidx.activity.ComponentActivity
import app.friday.BuildConfig
import app.friday.core.auth.AuthError
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.Session
import app.friday.core.auth.SignInResult
import app.friday.core.data.session.SessionRepository
import app.friday.debug.DebugFakeData
import app.friday.feature.settings.AccountController
import app.friday.feature.settings.AccountState
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * The app module's [AccountController]. Bridges the core auth module (sign-in, session) to the
 * Settings feature's Account section, and — on debug builds — to the [DebugFakeData] store.
 *
 * The account summary is derived from the [SessionRepository.signedIn] flow combined with
 * [AuthRepository]'s identity.
 */
class AppAccountController(
    private val auth: Lazy<AuthRepository>,
    private val sessions: SessionRepository,
    private val fake: DebugFakeData?,
) : AccountController {

    /**
     * Wrapping in flow defers auth.get() until collection, so building this controller or reading
     * account never creates the AuthRepository.
     */
    private fun authSession() = flow { emitAll(auth.get().session) }

    override val account: Flow<AccountState> =
        combine(sessions.signedIn, authSession()) { signedIn, session ->
            val user = (session as? Session.SignedIn)?.user
            val summary = user?.displayName?.takeIf { it.isNotBlank() }?.let { "$it · ${user.email}" }
                ?: user?.email
            // Either source alone counts as signed in, so SignedIn may carry a null summary.
            if (signedIn || summary != null) AccountState.SignedIn(summary) else AccountState.SignedOut
        }

    override suspend fun signIn(activity: ComponentActivity): SignInResult {
        val result = auth.get().signIn(activity)
        // Flip the fake signed-in flag. DEBUG only.
        if (result is SignInResult.Success && BuildConfig.DEBUG) fake?.update { it.copy(signedIn = true) }
        return result
    }

    override suspend fun signOut() {
        auth.get().signOut()
        if (BuildConfig.DEBUG) fake?.update { it.copy(signedIn = false) }
    }

    override suspend fun deleteAccount(): AuthError? {
        val err = auth.get().deleteAccount()
        // A null error means the deletion succeeded; only then is the fake flag cleared.
        if (err == null && BuildConfig.DEBUG) fake?.update { it.copy(signedIn = false) }
        return err
    }
}
