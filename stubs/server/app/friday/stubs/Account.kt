// Stands in for the app's API server's account side: the signed-in user behind a bearer token
// (`UserDto` in the sign-in reply), `GET/PATCH api/v1/me` (`UpdateMeResponseDto`) and the memory
// event inbox `POST api/v1/events` (`EventsRequestDto` → `EventsResponseDto`).
package app.friday.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.time.Clock
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

/** One account and everything the server keeps for it; each part reads the others through here. */
internal class Account(val id: Long, val email: String, var name: String?, private val clock: Clock) {
    var timezone: String? = null
    var dayStart: String? = null
    var dayEnd: String? = null
    var workStart: String? = null
    var workEnd: String? = null
    var dayNotes: String? = null

    /** Care mode: set by a distress message or the chat's care commands, read by chat and plan. */
    var care = false

    /** The Google account linked by `google/calendar/connect`, with when it was linked. */
    var calendar: Pair<String, Instant>? = null

    /** Memory events by client id, so a resent batch is taken once. */
    val events = LinkedHashMap<String, JsonObject>()
    val work = Work(this)
    val notebook = Notebook(this)
    val plan = Plan(this)
    val chat = Chat(this)

    /** The user's own zone once the app has sent it, else the server's. */
    val zone: ZoneId
        get() = timezone?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: clock.zone

    fun now(): Instant = clock.instant()
    fun today(): LocalDate = LocalDate.ofInstant(now(), zone)
    fun local(): LocalDateTime = LocalDateTime.ofInstant(now(), zone)
    fun at(): String = stamp(now(), zone)
    fun user(): JsonObject = obj("id" to id, "email" to email, "display_name" to name)
    fun me(): JsonObject = obj(
        "id" to id, "email" to email, "display_name" to name, "timezone" to zone.id, "day_start" to dayStart,
        "day_end" to dayEnd, "work_start" to workStart, "work_end" to workEnd, "day_notes" to dayNotes,
    )

    /**
     * Both `updateMe` and `updateDay` land here: a key that is present is applied, and an explicit
     * null clears it, which is how `dayRequest` drops the work hours.
     */
    fun patch(body: JsonObject): JsonObject {
        if (body.has("timezone")) {
            timezone = body.str("timezone")?.also {
                try {
                    ZoneId.of(it)
                } catch (e: DateTimeException) {
                    refuse(422, "invalid_timezone", "Unknown time zone $it")
                }
            }
        }
        fun clock(key: String, old: String?): String? =
            if (body.has(key)) body.str(key)?.also { parseClock(it) } else old
        dayStart = clock("day_start", dayStart)
        dayEnd = clock("day_end", dayEnd)
        workStart = clock("work_start", workStart)
        workEnd = clock("work_end", workEnd)
        if (body.has("day_notes")) dayNotes = body.str("day_notes")?.takeIf { it.isNotBlank() }
        return me()
    }

    /** Takes each event once; one without a kind or an object payload is rejected on its own. */
    fun events(body: JsonObject): JsonObject {
        val list = body["events"] as? JsonArray ?: refuse(422, "invalid_events", "events is required")
        val results = list.map { item: JsonElement ->
            val event = item as? JsonObject
            val clientId = event?.str("client_id").orEmpty()
            when {
                event == null || clientId.isEmpty() || event.str("kind").isNullOrBlank() || event["payload"] !is JsonObject ->
                    obj("client_id" to clientId, "status" to "rejected", "code" to "invalid_event")
                else -> {
                    events.putIfAbsent(clientId, event)
                    obj("client_id" to clientId, "status" to "ok")
                }
            }
        }
        return obj("results" to results)
    }
}
