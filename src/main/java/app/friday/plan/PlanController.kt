package app.friday.plan

import android.util.Log

import androidx.activity.ComponentActivity

import app.friday.BuildConfig
import app.friday.core.auth.AuthError
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.CalendarAuthResult
import app.friday.core.data.chat.OnlineState
import app.friday.core.data.plan.FakePlanDay
import app.friday.core.network.ConnectCalendarRequestDto
import app.friday.core.network.PlanApi
import app.friday.debug.DebugFakeData
import app.friday.domain.plan.PlanRepository
import app.friday.domain.talk.ChatRepository

import dagger.Lazy

import java.io.IOException
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

import retrofit2.HttpException

/**
 * The whole connect-calendar flow: authorize the calendar, hand the one-time code to the server,
 * refresh the plan, and open the chat. On a debug build with fake data on, the fake day is
 * connected instead.
 *
 * Cancel is `null`, not a failure: a user backing out is not an error to report.
 */
class PlanController @Inject constructor(
    val plan: PlanRepository,
    private val auth: Lazy<AuthRepository>,
    private val api: Lazy<PlanApi>,
    private val fakeDay: Lazy<FakePlanDay>,
    private val data: DebugFakeData,
    private val chat: ChatRepository,
    private val network: OnlineState,
) {
    /** Whether the device is online, as a flow. */
    val online: Flow<Boolean> get() = network.online

    /** No connectivity: [notToday] returns null without trying. */
    fun offline() = !network.isOnline()

    /**
     * On a release build the flow is never read, because the check short-circuits first.
     */
    private suspend fun fake(): Boolean = BuildConfig.DEBUG && data.useFake.first()

    /**
     * Returns a message for the user, or null when the user cancelled.
     */
    suspend fun connectCalendar(activity: ComponentActivity): String? {
        if (fake()) {
            fakeDay.get().connect()
            return CONNECTED
        }
        return when (val granted = auth.get().authorizeCalendar(activity)) {
            is CalendarAuthResult.Failure -> when (granted.error) {
                // The user backed out; nothing to report.
                is AuthError.Cancelled -> null
                else -> {
                    // Log the kind, never the error: its message can carry response text.
                    Log.w(TAG, "connect: " + granted.error::class.java.simpleName)
                    FAILED
                }
            }
            is CalendarAuthResult.Code -> {
                // Only HTTP and I/O errors become FAILED; any other exception propagates to the
                // caller.
                try {
                    // Hand the server the code the user just granted.
                    api.get().connectCalendar(ConnectCalendarRequestDto(granted.serverAuthCode))
                    // Marked connected only after the server accepted the code; if that call
                    // throws, this never runs.
                    auth.get().calendarConnected()
                    // Refresh the plan and open the chat.
                    plan.refresh()
                    chat.open()
                    CONNECTED
                } catch (e: CancellationException) {
                    // Rethrow so coroutine cancellation reaches the caller instead of turning into
                    // FAILED.
                    throw e
                } catch (e: HttpException) {
                    // Only the status code is logged, not the response body.
                    Log.w(TAG, "connect: http_" + e.code())
                    FAILED
                } catch (e: IOException) {
                    Log.w(TAG, "connect: io")
                    FAILED
                }
            }
        }
    }

    /**
     * Refreshes the plan, giving up after [OFFLINE_AFTER_MS], and returns today's widget id when
     * the refresh reported success. Null when offline, timed out, not refreshed, or there is no
     * plan for today.
     */
    suspend fun notToday(): String? {
        // Checked first, so an offline device returns at once instead of waiting out the timeout.
        if (offline()) return null
        // A timeout yields null, which counts as not refreshed, so the caller waits at most 10
        // seconds.
        val peeked = withTimeoutOrNull(OFFLINE_AFTER_MS) { plan.refresh() } ?: false
        return if (peeked) plan.today.value?.widgetId else null
    }

    private companion object {
        const val TAG = "PlanController"
        const val OFFLINE_AFTER_MS = 10_000L
        const val CONNECTED = "Calendar connected."
        const val FAILED = "Couldn't connect your calendar. Try again."
    }
}
