package app.friday.debug

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.friday.core.auth.AuthRepository
import app.friday.core.auth.SignInResult
import app.friday.core.auth.describe

import dagger.Lazy

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Debug harness that drives AuthRepository and reports the resulting session, a token hint and a status message.
class AuthHarnessViewModel @Inject constructor(
    private val auth: Lazy<AuthRepository>,
) : ViewModel() {

    private val _state = MutableStateFlow(HarnessState())
    val state: StateFlow<HarnessState> = _state.asStateFlow()

    /** Restores the stored session. */
    fun loadStored() = run("Loading stored session...") { auth.get().restore(); "Loaded stored session." }

    fun signIn(activity: ComponentActivity) = run("Signing in...") {
        // auth.get() builds the repository on first use, not when the view model is injected.
        when (val r = auth.get().signIn(activity)) {
            is SignInResult.Success -> "Signed in."
            is SignInResult.Failure -> "FAILED: ${r.error.describe()}"
        }
    }

    fun signOut() = run("Signing out...") { auth.get().signOut(); "Signed out." }

    // Ignored while busy; otherwise runs [block] and publishes its message with the current session
    // and a hint of the token (its length and last characters only).
    private fun run(busyMessage: String, block: suspend () -> String) {
        // A call made while another is still running is dropped, not queued.
        if (_state.value.busy) return
        // Busy is set before launching, so a tap straight after this one already sees it.
        _state.update { it.copy(busy = true, message = busyMessage) }
        viewModelScope.launch {
            val message = block()
            // Session and token are read after block finishes, so they show its outcome.
            val repo = auth.get()
            // A 120-character token ending abcd shows as "120 chars, ends ...abcd"; no token gives
            // null.
            _state.update {
                it.copy(
                    busy = false,
                    session = repo.session.value,
                    tokenHint = repo.token()?.let { t -> "${t.length} chars, ends ...${t.takeLast(TOKEN_TAIL)}" },
                    message = message,
                )
            }
        }
    }

    private companion object {
        const val TOKEN_TAIL = 4
    }
}
