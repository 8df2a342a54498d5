/*
 * Checks the wire rules by running each interceptor inside a real OkHttpClient. The last
 * interceptor answers locally and records the request that reached it, so headers added upstream
 * can be read back without any network. It also covers anchoring ServerClock from a response's
 * Date header, falling back to Unknown when decoding chat widgets, and the shape of JSON from
 * fridayJson and dayRequest.
 */
package app.friday.core.network

import java.util.Date
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wire rules of core/network: auth header, server clock, widget decoding, JSON shape. */
class NetworkRulesTest {

    /** Runs [request] through [interceptor] to a local answer, returning what reached the end. */
    private fun send(interceptor: Interceptor, request: Request, date: Date? = null): Request {
        // Set by the terminal interceptor, so it holds the request as the interceptor under test
        // passed it on.
        var seen: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor { chain ->
                seen = chain.request()
                // A canned 200 reply. The Date header is added only when one is given, so the date
                // interceptor sees both cases.
                Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .headers(Headers.Builder().apply { if (date != null) add("Date", date) }.build())
                    .body("{}".toResponseBody())
                    .build()
            }
            .build()
        // The response is closed at once to release its body; only the captured request matters.
        client.newCall(request).execute().close()
        return seen!!
    }

    @Test
    fun bearerGoesOnlyToOwnHostAndNeverReplacesAnExplicitHeader() {
        // The auth lambda reads this on each request, so setting it to null later shows the
        // signed-out case.
        var token: String? = "t1"
        val auth = AuthInterceptor({ token }, "api.friday.test")

        val own = send(auth, Request.Builder().url("https://api.friday.test/api/v1/work").build())
        assertEquals("Bearer t1", own.header("Authorization"))

        val explicit = Request.Builder().url("https://api.friday.test/auth/mobile/logout")
            .header("Authorization", "Bearer old").build()
        // A request that already carries Authorization keeps its own value.
        assertEquals("Bearer old", send(auth, explicit).header("Authorization"))

        val other = send(auth, Request.Builder().url("https://calendar.example/x").build())
        // A host other than the configured one never gets the token.
        assertNull(other.header("Authorization"))

        token = null
        val signedOut = send(auth, Request.Builder().url("https://api.friday.test/api/v1/work").build())
        assertNull(signedOut.header("Authorization"))
    }

    @Test
    fun responseDateAnchorsServerClockAndAMissingDateLeavesIt() {
        // ServerClock reads this counter each time now() is called.
        var elapsed = 5_000L
        val clock = ServerClock { elapsed }
        val date = ServerDateInterceptor(clock)
        val url = "https://api.friday.test/api/v1/plan/today"

        send(date, Request.Builder().url(url).build())
        // With no Date header the clock stays unanchored and now() is null.
        assertNull(clock.now())

        send(date, Request.Builder().url(url).build(), Date(1_700_000_000_000L))
        elapsed = 7_500L
        // Anchored at 1_700_000_000_000 while elapsed was 5_000; elapsed then moves to 7_500, so
        // now() is 2_500 ms later. That base is whole seconds, so the second precision of the Date
        // header loses nothing.
        assertEquals(1_700_000_002_500L, clock.now()!!.toEpochMilli())
    }

    @Test
    fun widgetOfUnknownTypeOrBadShapeDegradesToUnknown() {
        val confirm = buildJsonObject {
            put("id", "w1")
            put("type", "confirm")
            put("data", buildJsonObject {
                put("verb", "delete")
                put("target_id", "t9")
                put("title", "Call mum")
                put("detail", "")
                put("entity_version", 3)
            })
        }
        val ok = ChatWidgetCodec.decode(confirm) as ChatWidgetDto.Confirm
        // The snake_case key target_id is read into targetId.
        assertEquals("t9", ok.widget.data.targetId)

        val broken = buildJsonObject {
            put("id", "w2")
            put("type", "confirm")
            put("data", buildJsonObject { put("verb", "delete") })
        }
        // A known type whose data lacks required fields still decodes: it becomes Unknown with its
        // id and type kept.
        assertEquals(ChatWidgetDto.Unknown("w2", "confirm"), ChatWidgetCodec.decode(broken))

        val future = buildJsonObject { put("id", "w3"); put("type", "poll") }
        // A type the codec does not know becomes Unknown.
        assertEquals(ChatWidgetDto.Unknown("w3", "poll"), ChatWidgetCodec.decode(future))

        // With neither id nor type present, Unknown gets empty strings for both.
        assertEquals(ChatWidgetDto.Unknown("", ""), ChatWidgetCodec.decode(buildJsonObject {}))
    }

    @Test
    fun wireJsonSkipsUnknownKeysAndUnsetFieldsButDayRequestSendsNulls() {
        // Unknown keys are skipped both inside a result and at the top level.
        val dto = fridayJson.decodeFromString(
            OpsResponseDto.serializer(),
            """{"results":[{"status":"ok","extra":1}],"seq":4,"added_later":true}""",
        )
        assertEquals(4L, dto.seq)

        val body = fridayJson.encodeToString(UpdateMeRequestDto.serializer(), UpdateMeRequestDto("Europe/Oslo"))
        // Fields left unset are left out of the encoded body.
        assertEquals("""{"timezone":"Europe/Oslo"}""", body)

        // Unlike the plain encoding, dayRequest writes every day field, and it writes unset and
        // null ones as JsonNull.
        val day = dayRequest(UpdateMeRequestDto(dayStart = "07:00", dayEnd = "22:30", dayNotes = null))
        assertEquals(JsonNull, day["work_start"])
        assertEquals(JsonNull, day["day_notes"])
        assertTrue(day.keys.containsAll(listOf("day_start", "day_end", "work_end")))
    }
}
