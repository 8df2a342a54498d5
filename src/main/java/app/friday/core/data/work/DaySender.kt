package app.friday.core.data.work

import android.util.Log
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.network.AccountApi
import app.friday.core.network.UpdateMeRequestDto
import app.friday.core.network.UpdateMeResponseDto
import app.friday.core.network.dayRequest
import app.friday.domain.work.rules.WorkDay

/**
 * Uploads "Your day": when the day starts, when it ends, and its notes. The last sent value is
 * remembered, and nothing is pushed while it still matches. If the stored day belongs to another
 * account, the server's day is read and adopted first.
 */
class DaySender(
    private val api: () -> AccountApi,
    private val prefs: PrefsRepository,
    private val defaults: () -> Pair<String, String>, // fallback wake and wind-down times
) {
    suspend fun send(user: Long) {
        val (defWake, defWindDown) = defaults()
        val stored = prefs.load()
        // Whoever the stored day values belong to.
        val owner = stored.dayOwner ?: stored.daySent?.substringBefore(':')?.toLongOrNull()
        // Stored day values from another account are cleared so they are never sent under this
        // user.
        if (owner != null && owner != user) prefs.resetDay()

        var server: UpdateMeResponseDto? = null
        // Only a new owner reads the server's day first; if that read fails, nothing is sent.
        if (owner == null || owner != user) {
            server = adopt(user) ?: return
        }

        // Reloaded because the reset or adoption above may have changed the stored values. This
        // local hides the field, so writes below use this.prefs.
        val prefs = prefs.load()
        val request = UpdateMeRequestDto(
            dayStart = WorkDay.wake(prefs.wake, defWake).toString(),
            dayEnd = prefs.windDown ?: defWindDown,
            dayNotes = prefs.dayNotes ?: "",
        )
        // The marker starts with the user id, so the owner can still be read from it when no owner
        // is stored: user 42 gives "42:" plus the hash of "start|end|notes".
        val sent = "$user:" + listOf(request.dayStart, request.dayEnd, request.dayNotes)
            .joinToString("|") { it ?: "" }.hashCode()

        // The server already has these values: only remember them as sent.
        if (server != null && same(server, request)) {
            this.prefs.setDaySent(sent)
            return
        }
        // A matching marker means these values were already sent for this user.
        if (prefs.daySent == sent) return
        push(request, sent)
    }

    /** Reads the server's day and stores it for [user]. Returns it, or null if the read failed. */
    private suspend fun adopt(user: Long): UpdateMeResponseDto? {
        val server = when (val got = call { api().me() }) {
            is Answer.Ok -> got.value
            is Answer.Http -> {
                Log.w("AccountSync", "your day: read http_${got.error.code()}")
                return null
            }
            is Answer.Failed -> {
                Log.w("AccountSync", "your day: read ${got.why}")
                return null
            }
        }
        // The server's values become this user's stored day, so send builds its request from them.
        prefs.adoptDay(user, server.dayStart, server.dayEnd, server.dayNotes)
        return server
    }

    /**
     * Missing server notes count as empty, as the request does.
     */
    private fun same(server: UpdateMeResponseDto, request: UpdateMeRequestDto): Boolean =
        listOf(server.dayStart, server.dayEnd, server.dayNotes ?: "") ==
            listOf(request.dayStart, request.dayEnd, request.dayNotes)

    private suspend fun push(request: UpdateMeRequestDto, sent: String) {
        when (val outcome = call { api().updateDay(dayRequest(request)) }) {
            is Answer.Ok -> prefs.setDaySent(sent)
            is Answer.Http -> {
                // A 422 refuses the value itself, so it is remembered as sent and not retried;
                // other codes are left to be retried.
                if (outcome.error.code() == 422) {
                    Log.w("AccountSync", "the server refused your day: ${errorCode(outcome.error)}")
                    prefs.setDaySent(sent)
                } else {
                    Log.w("AccountSync", "your day: http_${outcome.error.code()}")
                }
            }
            is Answer.Failed -> Log.w("AccountSync", "your day: ${outcome.why}")
        }
    }
}
