/*
 * Drives ServerChatRepository against a MockWebServer that returns queued HTTP responses in order.
 * Fake network, work-sync, id and clock hooks record into lists for the assertions. Each test
 * enqueues the server's answers before calling send, open, act or clear, then reads the request
 * bodies back and checks the resulting thread. Responses are consumed one per request, so the
 * number and order of enqueue calls must match the requests the repository makes.
 */
package app.friday.core.data.chat

import app.friday.core.common.TimeSource
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ChatApi
import app.friday.core.network.fridayJson
import app.friday.domain.talk.ActResult
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetState
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The server chat's send and widget tap, against a canned HTTP peer. */
class ServerChatRepositoryTest {

    /**
     * Started during construction so its URL exists before the Retrofit client below reads it;
     * stop shuts it down.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Background work of the repository runs here; SupervisorJob keeps one failed child from
     * cancelling the others, and stop cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val syncs = mutableListOf<SyncReason>()
    private val online = MutableStateFlow(true)
    private val logs = mutableListOf<String>()
    /**
     * Counter behind newId, so the first bubble in a test gets c1 and the second c2.
     */
    private var ids = 0

    private val api: ChatApi = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(fridayJson.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ChatApi::class.java)

    /**
     * The api lambda hands out the one Retrofit client built above, and the clock is fixed so
     * created times are stable.
     */
    private val repository = ServerChatRepository(
        api = { api },
        phrases = { PhraseMatcher(crisis = emptyList(), soft = emptyList()) },
        store = MemoryChatLocalStore(ChatLocal(enabled = true)),
        network = object : OnlineState {
            // Both the flow and isOnline read the same MutableStateFlow, so setting online.value
            // to false switches the repository offline through either path.
            override val online = this@ServerChatRepositoryTest.online
            override fun isOnline() = online.value
        },
        signedIn = MutableStateFlow(false),
        workSync = object : WorkSync {
            override suspend fun keepFresh() = Unit
            // Only request has an effect: it records each reason so tests can check whether a tap
            // asked work to sync.
            override suspend fun request(reason: SyncReason) { syncs += reason }
            override suspend fun schedule() = Unit
            override suspend fun cancel() = Unit
        },
        newId = { "c${++ids}" },
        time = object : TimeSource { override fun now(): Instant = Instant.parse("2026-03-02T10:00:00Z") },
        scope = scope,
        log = { logs += it },
    )

    @After
    fun stop() {
        // The scope is cancelled before the server shuts down, so background jobs stop before
        // their peer goes away.
        scope.cancel()
        server.shutdown()
    }

    @Test
    fun sendPostsTheBubbleAndMergesTheAnswer() = runBlocking {
        // The canned answer echoes client_id c1, the id the first newId call produces, and the
        // test expects that local bubble to end Stored with Friday's reply after it.
        server.enqueue(json("""{"status":"ok","calls_left":4,"care":false,
            "message":{"id":10,"role":"user","client_id":"c1","text":"hello","created_at":"2026-03-02T10:00:00Z"},
            "reply":{"id":11,"role":"friday","lines":["Hi."],"reply_to":10,"created_at":"2026-03-02T10:00:01Z"}}"""))

        // The padded text is sent trimmed: the body check below expects hello without the
        // surrounding spaces.
        repository.send("  hello ", "calm")

        // The merge of the answer happens asynchronously, so this waits up to five seconds for
        // both the user bubble and the reply to appear.
        val thread = withTimeout(5_000) { repository.thread.first { it.items.size == 2 } }
        val body = Json.parseToJsonElement(server.takeRequest().body.readUtf8()).jsonObject
        assertEquals("c1", body["client_id"]!!.jsonPrimitive.content)
        assertEquals("hello", body["text"]!!.jsonPrimitive.content)
        assertEquals("calm", body["mood"]!!.jsonPrimitive.content)
        assertEquals(BubbleState.Stored, (thread.items[0] as ThreadItem.Mine).state)
        assertEquals(listOf("Hi."), (thread.items[1] as ThreadItem.Reply).message.lines)
        assertEquals(4, thread.callsLeft)
    }

    @Test
    fun offlineSendStaysNotSentAndSendsNothing() = runBlocking {
        // With the network reported offline, send must mark the bubble NotSent, make no HTTP
        // request and log only the offline code.
        online.value = false
        repository.send("later", "happy")
        assertEquals(BubbleState.NotSent, repository.thread.value.mine("c1")!!.state)
        assertEquals(0, server.requestCount)
        assertEquals(listOf("chat_send code=offline"), logs)
    }

    @Test
    fun widgetTapReplacesTheCardAndSyncsWork() = runBlocking {
        server.enqueue(json(today(state = "open")))
        // Loads a day holding widget w1 in the open state; the takeRequest after it consumes that
        // request so the next takeRequest reads the act call.
        repository.open()
        server.takeRequest()
        server.enqueue(json("""{"widget":${confirm("done")},"messages":[]}"""))

        // The tap posts widget_id and command_id, and the widget in the answer replaces the card,
        // moving it from open to done and requesting a Dispatch sync.
        val result = repository.act("w1", CommandId.Confirm, mapOf("version" to "3"))

        val body = Json.parseToJsonElement(server.takeRequest().body.readUtf8()).jsonObject
        assertEquals(ActResult.Done, result)
        assertEquals("w1", body["widget_id"]!!.jsonPrimitive.content)
        assertEquals("confirm", body["command_id"]!!.jsonPrimitive.content)
        assertEquals(WidgetState.Done, widget().state)
        assertEquals(listOf(SyncReason.Dispatch), syncs)
    }

    @Test
    fun refusedTapReopensTheDayAndKeepsTheCard() = runBlocking {
        server.enqueue(json(today(state = "open")))
        repository.open()
        // The 409 with stale_widget is queued before a fresh day, so the refused tap is followed
        // by a reload of today: three requests counting the first open.
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"error":{"code":"stale_widget"}}"""))
        server.enqueue(json(today(state = "expired")))

        val result = repository.act("w1", CommandId.Confirm)

        // Even when refused, act reports Done and requests no work sync; only the log records the
        // stale_widget code.
        assertEquals(ActResult.Done, result)
        assertEquals(3, server.requestCount)
        // The reopened day carries the server's own word on the card.
        withTimeout(5_000) { while (widget().state != WidgetState.Expired) delay(10) }
        assertTrue(syncs.isEmpty())
        assertEquals(listOf("chat_act code=stale_widget"), logs)
    }

    @Test
    fun clearDuringAnOpenLeavesTheThreadEmpty() = runBlocking {
        // The 300 ms body delay keeps the open in flight long enough for clear to run before the
        // answer arrives.
        server.enqueue(json(today(state = "open")).setBodyDelay(300, TimeUnit.MILLISECONDS))
        val opening = scope.launch { repository.open() }
        // Waiting on takeRequest makes sure the open request has reached the server before clear
        // is called.
        server.takeRequest()

        // Sign-out clears the thread while the old account's day is still on its way.
        repository.clear()
        opening.join()

        // The late answer for the old account must not repopulate the thread after clear.
        assertTrue(repository.thread.value.items.isEmpty())
    }

    /**
     * Finds the one widget with id w1 across all replies; single throws if it is missing or
     * appears twice.
     */
    private fun widget(): Widget = repository.thread.value.items
        .filterIsInstance<ThreadItem.Reply>()
        .flatMap { it.message.widgets }
        .single { it.id == "w1" }

    private fun confirm(state: String) = """{"id":"w1","type":"confirm","state":"$state",
        "data":{"verb":"delete_task","target_id":"t1","title":"Call mum","detail":"","entity_version":3}}"""

    /**
     * A day with one Friday message carrying the confirm card in the given state, with five calls
     * left.
     */
    private fun today(state: String) = """{"day":"2026-03-02","calls_left":5,"care":false,"messages":[
        {"id":1,"role":"friday","lines":["Delete it?"],"created_at":"2026-03-02T09:00:00Z","widgets":[${confirm(state)}]}]}"""

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)
}
