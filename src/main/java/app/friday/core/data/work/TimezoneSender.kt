/*
 * Reports the device time zone to the account API at most once per user and zone pair, keeping the
 * last successful or refused pair in prefs so that later calls skip the request.
 */
package app.friday.core.data.work

import android.util.Log
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.network.AccountApi
import app.friday.core.network.UpdateMeRequestDto
import java.time.ZoneId

class TimezoneSender(
    private val api: () -> AccountApi,
    private val prefs: PrefsRepository,
    private val zone: () -> ZoneId,
) {

    suspend fun send(user: Long) {
        val name = zone().id
        // For user 42 in Europe/Paris the marker is "42:Europe/Paris"; a new user or a new zone
        // gives a new marker and a new send.
        val marker = "$user:$name"
        if (prefs.load().timezoneSent == marker) return
        when (val answer = call { api().updateMe(UpdateMeRequestDto(name)) }) {
            is Answer.Ok -> prefs.setTimezoneSent(marker)
            is Answer.Http -> when (answer.error.code()) {
                // A 422 also stores the marker, so the refused zone is not resent; other HTTP
                // errors and failures leave the marker unset, so the next call retries.
                422 -> {
                    Log.w("AccountSync", "the server refused the zone: ${errorCode(answer.error)}")
                    prefs.setTimezoneSent(marker)
                }
                else -> Log.w("AccountSync", "timezone: http_${answer.error.code()}")
            }
            is Answer.Failed -> Log.w("AccountSync", "timezone: ${answer.why}")
        }
    }
}
