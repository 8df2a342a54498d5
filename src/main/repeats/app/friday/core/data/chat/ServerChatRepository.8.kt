/*
 * Serves one day's chat in two stages. watchDay emits the cached day at once, then emits
 * server-built entries each time the cached chat form changes. refresh pulls the day, pending
 * intents, sync state, pending actions and the chat mark from the server, then merges them with
 * the outbox and local verdicts. It ends with a single Fresh or Stale result. Network failures are
 * folded into the small sealed types Call and Fetch, so a flow can pick a fallback instead of
 * throwing.
 */
package app.friday.core.data.chat

import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson
import app.friday.domain.talk.ChatDay
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

/**
 * Вкладка «Чат» поверх сервера: [watchDay] отдаёт кэш мгновенно, [refresh]
 * вклеивает истину; пузырь уходит сразу переданным [Bubble.cid], а разбор ложится на пузырь.
 */
class ServerChatRepository(
    private val api: FridayApi,
    private val cache: TalkCache,
    private val outbox: Outbox,
    private val clock: () -> Instant = { Instant.now() },
) : ChatRepository {

    // ── читаем ──────────────────────────────────────────────────────────────

    /** Сначала кэш; пока сервер не ответил, экран не врёт — [Freshness.Mirror], не пустота. */
    override fun watchDay(day: LocalDate): Flow<ChatDay> = channelFlow {
        // Emits before any network work, so the screen always has something: a missing cache entry
        // becomes an empty day marked Mirror.
        send(cache.readChatDay(day) ?: ChatDay.empty(day).copy(freshness = Freshness.Mirror))

        // Runs once per cache emission; a null form or a status outside Etag.OK is skipped without
        // emitting anything.
        cache.chatForm(day).collect { res ->
            if (res != null && res.status in Etag.OK) {
                try {
                    // A draft without at or text makes error() throw, the catch below swallows it,
                    // and that whole snapshot is dropped while collection continues.
                    val entries = api.etaggedChat(res.body.formJson, res.etag)
                        .map { draft -> draft.toEntry() ?: error("chat form entry lacks at or text") }
                        .map { merge(it, outbox.snapshot(), pollMs = 0) }
                    send(ChatDay(day, entries, Freshness.Mirror))
                } catch (e: Exception) {
                    // Cancellation has to escape, otherwise the channelFlow would keep collecting
                    // after its scope was cancelled.
                    if (e is CancellationException) throw e
                    // битый снимок вкладки не рушит экран
                }
            }
        }
    }

    // Each collection emits exactly one result unless something throws: the Disabled and Failed
    // branches emit and return early, and the normal path emits at the end.
    override fun refresh(day: LocalDate): Flow<FetchResult> = flow {
        val chat = when (val fetched = fetch(day)) {
            Fetch.Disabled -> {
                emit(
                    FetchResult.Stale(
                        ChatDay.empty(day).copy(freshness = Freshness.Unavailable),
                        Freshness.Unavailable,
                    ),
                )
                return@flow
            }
            is Fetch.Got -> fetched
            Fetch.Failed -> {
                // On failure the last fresh day is used, or an empty day when there is none, and
                // it is marked stale rather than dropped.
                emit(FetchResult.Stale((fresh(day) ?: emptyDay(day)).markStale(), Freshness.Stale))
                return@flow
            }
        }

        val intents = fetch { api.pendingIntents() }.intents
        val synced = fetch { api.syncM2A() }
        if (synced.fail == null) {
            // The day counts as synced whenever sync reports no failure, even if unsent items
            // remain; completeness is checked separately below.
            cache.syncedDays += day
        }
        val life = fetch { api.pendingScreen() }.actions.mapNotNull { it.toEntry() }
        // Что сервер принял, кэш отпускает; прочее ждёт. Свежая срезка, не старый снимок.
        val held = outbox.reconcile(intents)

        val mark = fetch { api.chatMark(day.toString()) }.mark

        val base = merge(
            base = chat.day,
            held = held,
            life = Displaced(life, cursor = mark),
            prune = chat.day.items,
        )
        val displaced = surviving(life, base, cursor = mark)
        // Built from a second pendingScreen read; a non-empty tail here alone is enough to make
        // the result Stale.
        val bottom = handed(fetch { api.pendingScreen() }.actions.mapNotNull { it.toEntry() }, cursor = mark)

        // Base items carry the M2A entries from the cache plus those from the server, and are then
        // shrunk against the displaced and bottom items.
        val entries = shrink(
            carry(base.items, cache.readM2a(day) + fetch { api.m2aDay(day.toString()) }),
            displaced + bottom.items,
        )

        // All four conditions must hold. For example, sync with no failure but unsent = 1 yields
        // complete = false, so freshness comes from cache.mode() and asOf stays null.
        val complete = synced.fail == null &&
            synced.unsent == 0 &&
            chat.mark == mark &&
            bottom.tail.isEmpty()

        // Uses the injected clock, so tests can fix the time that decides how far away the day is.
        val far = farAway(day, clock().epochSecond)
        val freshness = when {
            !complete -> cache.mode()
            else -> cache.settle(far, settledRaw = mark)
        }
        val result = base.copy(
            entries = patch(entries, cache.readLocal(day)),
            freshness = freshness,
            asOf = clock().epochSecond.takeIf { complete },
        )
        emit(if (complete) FetchResult.Fresh(result) else FetchResult.Stale(result, freshness))
    }

    /** Нетронутый разбор с сервера отбрасывает локальный, только если сервер его ещё помнит. */
    private fun patch(entries: List<ChatEntry>, local: Map<EntryKey, LocalVerdict>): List<ChatEntry> {
        var changed = false
        // Collects the keys of the incoming entries before any copy is made.
        val seen = entries.mapTo(mutableSetOf()) { it.key() }
        val out = entries.map { entry ->
            if (entry is Bubble && entry.resolution == null && local[entry.key()]?.resolved == true) {
                changed = true
                entry.copy(resolution = Resolution.Confident)
            } else {
                entry
            }
        }.filter {
            when (val resolution = it.resolution) {
                is Resolution.Overridden -> {
                    // An Overridden entry corrected to VOICE is removed when its key is among the
                    // incoming keys.
                    val reverting = resolution.corrected == Effect.VOICE && it.key() in seen
                    changed = changed || reverting
                    !reverting
                }
                else -> true
            }
        }
        // When nothing was touched, the original list is returned instead of the rebuilt copy.
        return if (changed) out else entries
    }

    /** Выполняет запрос и сводит его сбои к [Call]; отмена корутины пробрасывается дальше. */
    private suspend fun <T> call(block: suspend () -> T): Call<T> =
        try {
            Call.Got(block())
        } catch (e: TimeoutCancellationException) {
            Call.Lost("timeout")
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            val code = errorCode(e)
            // Only a 404 whose body code is chat_disabled maps to Disabled. Any other 404 becomes
            // Refused with the body code, or "http_404" when there is none.
            if (e.code() == 404 && code == "chat_disabled") {
                Call.Disabled
            } else {
                Call.Refused(code ?: "http_${e.code()}", e.code())
            }
        } catch (e: UnknownHostException) {
            // These IOException subclasses are caught before the generic IOException handler and
            // reported as NotSent, separately from losses mid-exchange.
            Call.NotSent("no_host")
        } catch (e: ConnectException) {
            Call.NotSent("no_connection")
        } catch (e: NoRouteToHostException) {
            Call.NotSent("no_route")
        } catch (e: InterruptedIOException) {
            // Must come before IOException, because socket read timeouts are
            // InterruptedIOException subclasses.
            Call.Lost("io_timeout")
        } catch (e: IOException) {
            Call.Lost("io")
        } catch (e: SerializationException) {
            Call.Refused("bad_body")
        } catch (e: DateTimeParseException) {
            Call.Refused("bad_body")
        }

    /** Код ошибки из тела ответа сервера; `null`, если тела нет или оно не разбирается. */
    private fun errorCode(e: HttpException): String? =
        try {
            // Reads the error body and decodes only its error code; a response without an error
            // body yields null.
            e.response()?.errorBody()?.string()?.let {
                fridayJson.decodeFromString(WorkErrorDto.serializer(), it).error.code
            }
        } catch (ex: SerializationException) {
            null
        } catch (ex: IllegalArgumentException) {
            null
        }

    private sealed interface Call<out T> {
        /**
         * Every outcome carries a short code: Got reports "ok" and Disabled reports
         * "chat_disabled".
         */
        val code: String

        data object Disabled : Call<Nothing> {
            override val code: String = "chat_disabled"
        }

        data class Got<T>(val response: T) : Call<T> {
            override val code: String = "ok"
        }

        data class Lost(override val code: String) : Call<Nothing>

        data class NotSent(override val code: String) : Call<Nothing>

        data class Refused(override val code: String, val status: Int? = null) : Call<Nothing> {
            /** Сбой, который стоит повторить: занятый ход, битое тело или ошибка сервера. */
            val transient: Boolean
                get() = code == "turn_busy" || code == "bad_body" || status != null && status >= 500
        }
    }

    private companion object {
        val M2A_COMMANDS = setOf(CommandId.Undo, CommandId.Confirm, CommandId.Keep)
        val NOTE_COMMANDS = setOf(CommandId.NoteForget, CommandId.NoteKeep, CommandId.NoteUndo)
    }

    // The three outcomes the refresh when switches on; Got.mark defaults to 0 when not given.
    private sealed interface Fetch {
        data object Disabled : Fetch

        data object Failed : Fetch

        data class Got(val day: ChatDay, val mark: Long = 0L) : Fetch
    }
}
