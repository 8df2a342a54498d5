// Stands in for the app's own API server, which has no public copy: a small working replacement
// on 127.0.0.1 (okhttp's MockWebServer with a Dispatcher) that serves every call of the Retrofit interfaces in `core/network` (`AuthApi`,
// `DashboardApi`, `WorkApi`, `AccountApi`, `ChatApi`, `PlanApi`, `NotebookApi`) with the DTOs'
// serial names and status codes, keeping all state in memory. This file holds the HTTP side,
// sign-in (`POST auth/google/mobile`, `POST auth/mobile/logout`, `DELETE api/v1/me`), the
// bearer-token check and the dashboard (`GET api/dashboard`, `DashboardResponse`).
package app.friday.stubs

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.security.SecureRandom
import java.time.Clock
import java.time.DateTimeException
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The server. [clock] gives "now" for every answer (tests may pin it); [start] binds 127.0.0.1 on
 * the given port, 0 meaning any free one, and [baseUrl] is what the app's `ApiConfig` takes.
 */
class StubServer(private val clock: Clock = Clock.systemDefaultZone()) {
    private val accounts = LinkedHashMap<Long, Account>()
    private val sessions = HashMap<String, Long>()
    private var nextAccount = 1L
    private val random = SecureRandom()
    private var web: MockWebServer? = null
    val port: Int get() = web?.port ?: error("not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): StubServer {
        // MockWebServer logs every exchange at INFO; the stand-in stays quiet.
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getLoopbackAddress(), port)
        web = server
        return this
    }

    fun stop() {
        web?.shutdown()
        web = null
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val (status, body) = try {
            val text = request.body.readUtf8()
            val json = if (text.isBlank()) null else Json.parseToJsonElement(text) as? JsonObject
                ?: refuse(400, "bad_request", "The body must be a JSON object")
            val url = request.requestUrl ?: refuse(400, "bad_request", "No URL")
            val query = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
            val path = url.pathSegments.filter { it.isNotEmpty() }
            val call = Call(request.method.orEmpty(), path, query, json ?: obj(), request.getHeader("Authorization"))
            // One call at a time: the state is plain collections.
            200 to synchronized(this) { route(call) }
        } catch (e: Refused) {
            e.status to if (e.plain) obj("error" to e.message) else obj("error" to obj("code" to e.code, "message" to e.message))
        } catch (e: SerializationException) {
            400 to obj("error" to obj("code" to "bad_request", "message" to "The body is not JSON"))
        } catch (e: IllegalArgumentException) {
            // A body of the wrong shape (a string where an object goes, an unreadable date).
            400 to obj("error" to obj("code" to "bad_request", "message" to e.message.orEmpty()))
        } catch (e: DateTimeException) {
            400 to obj("error" to obj("code" to "bad_request", "message" to e.message.orEmpty()))
        }
        // The app's ServerClock reads Date, so it follows this server's own (maybe pinned) clock.
        return MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(clock.instant().atZone(ZoneOffset.UTC)))
            .setBody(body.toString())
    }

    private class Call(val method: String, val path: List<String>, val query: Map<String, String>, val body: JsonObject, val authorization: String?) {
        /** The path segments matched by `*` in the last [on] that matched. */
        var args: List<String> = emptyList()
        fun on(route: String): Boolean {
            val (verb, pattern) = route.split(' ')
            val parts = pattern.split('/')
            if (verb != method || parts.size != path.size) return false
            if (parts.zip(path).any { (p, s) -> p != "*" && p != s }) return false
            args = parts.zip(path).filter { it.first == "*" }.map { it.second }
            return true
        }

        val arg: String get() = args.first()
    }

    private fun route(c: Call): JsonElement {
        if (c.on("POST auth/google/mobile")) return signIn(c.body)
        if (c.on("POST auth/mobile/logout")) return obj("revoked" to (c.token()?.let { sessions.remove(it) } != null))
        val me = c.token()?.let { sessions[it] }?.let { accounts[it] }
            ?: refuse(401, "unauthorized", "Sign in again")
        return when {
            c.on("GET api/dashboard") -> dashboard(me)
            c.on("GET api/v1/me") -> me.me()
            c.on("PATCH api/v1/me") -> me.patch(c.body)
            c.on("DELETE api/v1/me") -> deleteAccount(me)
            c.on("POST api/v1/events") -> me.events(c.body)
            c.on("GET api/v1/work") -> me.work.state()
            c.on("GET api/v1/work/changes") ->
                me.work.changes(c.query["since"]?.toLongOrNull() ?: refuse(400, "bad_request", "since is required"))
            c.on("POST api/v1/work/ops") -> me.work.ops(c.body)
            c.on("POST api/v1/work/undo") -> me.work.undo(c.body)
            c.on("GET api/v1/chat/today") -> me.chat.today()
            c.on("POST api/v1/chat/messages") -> me.chat.send(c.body)
            c.on("POST api/v1/chat/actions") -> me.chat.act(c.body)
            c.on("POST api/v1/chat/messages/*/retry") ->
                me.chat.retry(c.arg.toLongOrNull() ?: refuse(404, "not_found", "No such message"))
            c.on("GET api/v1/plan/today") -> me.plan.today()
            c.on("POST api/v1/plan/draft") -> me.plan.draft()
            c.on("POST api/v1/plan/blocks") -> me.plan.addBlock(c.body)
            c.on("PATCH api/v1/plan/blocks/*") -> me.plan.moveBlock(c.arg, c.body)
            c.on("DELETE api/v1/plan/blocks/*") -> me.plan.removeBlock(c.arg)
            c.on("POST api/v1/plan/skip") -> me.plan.skip(c.body)
            c.on("POST api/v1/google/calendar/connect") -> me.plan.connect(c.body)
            c.on("GET api/v1/notes") -> me.notebook.notes()
            c.on("POST api/v1/notes") -> me.notebook.add(c.body)
            // Before notes/*: the literal segment wins over a note id.
            c.on("DELETE api/v1/notes/forgotten") -> me.notebook.clearForgotten()
            c.on("PATCH api/v1/notes/*") -> me.notebook.edit(c.arg, c.body)
            c.on("DELETE api/v1/notes/*") -> me.notebook.forget(c.arg)
            c.on("GET api/v1/days") -> me.notebook.days(c.query["before"])
            c.on("GET api/v1/days/*") -> me.notebook.day(c.arg)
            c.on("PUT api/v1/days/*") -> me.notebook.putDay(c.arg, c.body)
            c.on("DELETE api/v1/days/*") -> me.notebook.deleteDay(c.arg)
            else -> refuse(404, "not_found", "No route ${c.method} /${c.path.joinToString("/")}")
        }
    }

    private fun Call.token(): String? = authorization?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    /**
     * Exchanges a Google ID token for a session. The token's claims are read as a JWT (email,
     * name, exp); the signature is not checked, since no Google keys stand behind the stand-in.
     */
    private fun signIn(body: JsonObject): JsonElement {
        val idToken = body.str("id_token") ?: throw Refused(400, "bad_request", "id_token is required", plain = true)
        if (body.str("server_auth_code") == null) throw Refused(400, "bad_request", "server_auth_code is required", plain = true)
        val claims = try {
            Json.parseToJsonElement(Base64.getUrlDecoder().decode(idToken.split('.')[1]).decodeToString()) as JsonObject
        } catch (e: RuntimeException) {
            throw Refused(401, "invalid_token", "The Google ID token could not be read", plain = true)
        }
        val email = claims.str("email")?.takeIf { '@' in it }
            ?: throw Refused(401, "invalid_token", "The Google ID token has no email", plain = true)
        claims.long("exp")?.let {
            if (it * 1000 < clock.millis()) throw Refused(401, "invalid_token", "The Google ID token has expired", plain = true)
        }
        val account = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }
            ?: Account(nextAccount++, email, null, clock).also { accounts[it.id] = it }
        claims.str("name")?.let { account.name = it }
        val token = ByteArray(TOKEN_BYTES).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        sessions[token] = account.id
        return obj("token" to token, "user" to account.user())
    }

    /** Deletes the account with all it holds, and ends every session of it. */
    private fun deleteAccount(me: Account): JsonElement {
        accounts.remove(me.id)
        sessions.values.removeAll { it == me.id }
        return obj("deleted" to true)
    }

    /** Home's agenda: calendar events (the confirmed blocks once a calendar is linked), due to-dos and a briefing. */
    private fun dashboard(me: Account): JsonElement {
        val today = me.today()
        val open = me.work.tasks.values.filter { t ->
            t.deletedAt == null && t.doneAt == null && t.dueOn != null && !t.dueOn.isAfter(today)
        }.sortedBy { it.dueOn }
        val events = me.plan.events()
        val plan = me.plan.dayOrNull(today)
        val text = buildString {
            append(if (events.isEmpty()) "No events today" else "${events.size} on your calendar")
            append(", ${open.size} to-do${if (open.size == 1) "" else "s"} due")
            if (plan?.status == "confirmed") append(", plan confirmed") else if (plan?.status == "draft") append(", plan waiting")
            append('.')
        }
        val first = open.firstOrNull()
        return obj(
            "events" to events, "tasks" to open.map { obj("title" to it.title, "due_date" to it.dueOn.toString()) },
            "briefing" to obj(
                "text" to text, "generated_at" to me.at(), "kind" to "summary",
                "ref" to first?.let { obj("kind" to "task", "id" to it.id, "text" to it.title) },
            ),
            "actions" to emptyList<Any>(),
        )
    }

    private companion object {
        const val TOKEN_BYTES = 24
    }
}

/** Starts a server on the port given (default 0, any free port) and prints its base URL. */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println(server.baseUrl)
}
