package app.friday.core.data.notebook

import app.friday.core.network.DayOutDto
import app.friday.core.network.DayPutDto
import app.friday.core.network.DaySummaryDto
import app.friday.core.network.NoteCreateDto
import app.friday.core.network.NoteOutDto
import app.friday.core.network.NotePatchDto
import app.friday.core.network.NotebookApi
import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson

import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException

import retrofit2.HttpException

/**
 * The server-backed [NotebookRepository]: the whole memory surface, behind Friday's
 * own API.
 *
 * One timeout around every call, no raw server text in any return (the only server
 * value kept is the short error code, logged as a code), and the "memory off" 404
 * switches the surface off through [onOff].
 *
 * @param api builds the [NotebookApi] to call.
 * @param log the log.
 * @param timeoutMs ONE timeout around each whole call.
 * @param onOff called when the server reports memory disabled (the 404 case).
 */
class ServerNotebookRepository(
    private val api: () -> NotebookApi,
    private val log: (String) -> Unit = {},
    private val timeoutMs: Long = TIMEOUT_MS,
    private val onOff: suspend () -> Unit = {},
) : NotebookRepository {

    override suspend fun notes(): NotebookResult<Notes> = call("notes") {
        val dto = api().notes()
        Notes(
            said = dto.said.map { note(it) },
            noticed = dto.noticed.map { note(it) },
            forgotten = dto.forgotten.map { note(it) },
            full = dto.full,
        )
    }

    override suspend fun addNote(text: String, careSeen: Boolean): NotebookResult<Note> =
        call("note_add") { note(api().addNote(NoteCreateDto(text, careSeen))) }

    override suspend fun editNote(
        note: Note,
        text: String,
        careSeen: Boolean,
    ): NotebookResult<Note> = call("note_edit") {
        note(api().editNote(note.id, NotePatchDto(version = note.version, text = text, careSeen = careSeen)))
    }

    override suspend fun wrong(
        note: Note,
        text: String,
        careSeen: Boolean,
    ): NotebookResult<Note> = call("note_wrong") {
        // Same patch endpoint as an edit, but the text goes in the wrong field and the note's own
        // text is not sent.
        note(api().editNote(note.id, NotePatchDto(version = note.version, wrong = text, careSeen = careSeen)))
    }

    override suspend fun forget(note: Note): NotebookResult<Note> =
        call("note_forget") { note(api().forget(note.id)) }

    override suspend fun restore(note: Note): NotebookResult<Note> = call("note_restore") {
        // Like edit and wrong, the patch carries the version the note was read at.
        note(api().editNote(note.id, NotePatchDto(version = note.version, restore = true)))
    }

    override suspend fun clearForgotten(): NotebookResult<Int> =
        call("notes_clear") { api().clearForgotten().deleted }

    override suspend fun days(before: LocalDate?): NotebookResult<DaysPage> = call("days") {
        // A null date sends no before value; dates go as ISO yyyy-MM-dd.
        val dto = api().days(before?.toString())
        DaysPage(
            days = dto.days.map { summary(it) },
            nextBefore = dto.nextBefore?.let(LocalDate::parse),
        )
    }

    override suspend fun day(day: LocalDate): NotebookResult<DayPage> =
        call("day") { page(api().day(day.toString())) }

    override suspend fun putDay(
        day: LocalDate,
        text: String,
        careSeen: Boolean,
    ): NotebookResult<DayPage> = call("day_put") {
        page(api().putDay(day.toString(), DayPutDto(text, careSeen)))
    }

    override suspend fun deleteDay(day: LocalDate): NotebookResult<Boolean> =
        call("day_delete") { api().deleteDay(day.toString()).deleted }

    private suspend fun <T> call(
        what: String,
        block: suspend () -> T,
    ): NotebookResult<T> = try {
        // The timeout covers the whole block, including building the API, the request and mapping
        // the reply, so a slow parse counts against the same 15 000 ms as the network.
        val result = withTimeout(timeoutMs) { block() }
        NotebookResult.Ok(result)
    } catch (t: TimeoutCancellationException) {
        // OWN the timeout: a timeout inside a coroutine is a cancellation, so it has
        // to be caught BEFORE the cancellation rethrow below.
        log("notebook_$what code=timeout")
        NotebookResult.Offline
    } catch (t: CancellationException) {
        // On the JVM, Kotlin's CancellationException is this same java.util.concurrent class, so
        // coroutine cancellation lands here and is rethrown.
        throw t // never swallow cancellation
    } catch (t: HttpException) {
        // With no readable envelope, the HTTP status stands in as the code, for example a bare 500
        // becomes "http_500".
        val code = t.serverErrorCode() ?: "http_${t.code()}"
        log("notebook_$what code=$code")
        // Both the status and the code must match: a 404 without the memory_disabled code is only
        // Refused("http_404") and leaves the surface on.
        when {
            // The care-seen line: told apart from a plain refusal.
            t.code() == UNPROCESSABLE && code == CARE -> NotebookResult.Care
            // Memory disabled (404): the whole surface switches off.
            t.code() == NOT_FOUND && code == DISABLED -> {
                // onOff runs before Off is returned; an exception thrown from it leaves this call,
                // because sibling catch clauses do not catch it.
                onOff()
                NotebookResult.Off
            }
            // Every other refusal is reported by its code.
            else -> NotebookResult.Refused(code)
        }
    } catch (t: IOException) {
        log("notebook_$what code=io") // the exception message never reaches the log
        NotebookResult.Offline
    } catch (t: SerializationException) {
        log("notebook_$what code=bad_body")
        NotebookResult.Refused("bad_body")
    } catch (t: DateTimeParseException) {
        log("notebook_$what code=bad_body")
        NotebookResult.Refused("bad_body")
    }

    /** The server's short code, read out of its error body (`{"error":{"code"}}`), or null. */
    private fun HttpException.serverErrorCode(): String? = try {
        response()?.errorBody()?.string()?.let { body ->
            fridayJson.decodeFromString(WorkErrorDto.serializer(), body).error.code
        }
    } catch (t: SerializationException) {
        null // an error body that is not the envelope — no code, no echo
    } catch (t: IllegalArgumentException) {
        null
    }

    companion object {
        const val TIMEOUT_MS: Long = 15_000

        const val CARE = "care"
        const val DISABLED = "memory_disabled"
        const val NOT_FOUND = 404
        const val UNPROCESSABLE = 422

        // ---------------------------------------------------------------------
        // Mapping server DTOs into the notebook models.
        // ---------------------------------------------------------------------
        fun note(dto: NoteOutDto): Note = Note(
            id = dto.id,
            source = if (dto.kind == "noticed") NoteSource.Noticed else NoteSource.Said,
            text = dto.text,
            why = dto.why?.takeIf { it.isNotBlank() },
            forgotten = dto.state == "forgotten",
            fresh = dto.kind == "noticed" && !dto.seen,
            version = dto.version,
            createdAt = runCatching { Instant.parse(dto.createdAt) }.getOrNull()
                ?: runCatching { OffsetDateTime.parse(dto.createdAt).toInstant() }.getOrNull(),
        )

        fun summary(dto: DaySummaryDto): DaySummary = DaySummary(
            day = LocalDate.parse(dto.day),
            weekday = dto.weekday,
            face = dto.face,
            outcome = dto.outcome?.takeIf { it.isNotBlank() },
            firstLine = dto.firstLine?.takeIf { it.isNotBlank() },
            status = DayStatus.of(dto.status),
            done = dto.done,
            of = dto.of,
        )

        fun page(dto: DayOutDto): DayPage = DayPage(
            day = LocalDate.parse(dto.day),
            weekday = dto.weekday,
            face = dto.face,
            status = DayStatus.of(dto.status),
            lines = dto.fridayLines.filter { it.text.isNotBlank() }
                .map { PageLine(LineField.of(it.field), it.label, it.text) },
            yourText = dto.yourText,
            exists = dto.exists,
            done = dto.done,
            of = dto.of,
        )
    }
}
