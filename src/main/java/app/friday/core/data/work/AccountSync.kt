/*
 * Runs one sync pass for a user: it sends the time zone, then the day window, then pushes stored
 * events, handing the API, zone and day defaults on as lambdas.
 */
package app.friday.core.data.work

import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.network.AccountApi
import java.time.ZoneId

const val EVENT_BATCH = 200
private const val EVENT_TRIES = 5
private const val INVALID = 422
private const val SERVER_ERRORS = 500
private const val TAG = "AccountSync"

internal class AccountSync(
    private val api: () -> AccountApi,
    private val db: FridayDatabase,
    private val prefs: PrefsRepository,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
    private val dayDefaults: () -> Pair<String, String> = { "07:00" to "23:00" },
) {
    // The steps run in this order; an exception from one skips the rest, and runAt reaches only
    // the event push.
    suspend fun run(user: Long, runAt: Long) {
        TimezoneSender(api, prefs, zone).send(user)
        DaySender(api, prefs, dayDefaults).send(user)
        EventPush(api, db, runAt).pushAll(user)
    }
}
