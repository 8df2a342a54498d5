// Stands in for the app's API server's notebook (`NotebookApi`): the notes the user said or the
// server noticed (`GET/POST api/v1/notes`, `PATCH/DELETE api/v1/notes/{id}`, `DELETE
// api/v1/notes/forgotten`; `NotesResponseDto` of `NoteOutDto`) and the day pages (`GET
// api/v1/days`, `GET/PUT/DELETE api/v1/days/{day}`; `DaysResponseDto`, `DayOutDto`).
package app.friday.stubs

import kotlinx.serialization.json.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.TextStyle
import java.util.Locale

internal class Notebook(private val me: Account) {
    data class Note(
        val id: String, val kind: String, val text: String, val why: String?, val forgotten: Boolean,
        val seen: Boolean, val version: Int, val createdAt: Instant,
    )

    /** Friday's lines for a day: field, label, text. */
    class Page(val day: LocalDate) {
        var text = ""
        var face: String? = null
        var lines: List<Triple<String, String, String>> = emptyList()
        var done: Int? = null
        var of: Int? = null
    }

    private val notes = LinkedHashMap<String, Note>()
    private val pages = HashMap<LocalDate, Page>()
    private var nextNote = 1
    fun notes(): JsonObject {
        val live = notes.values.filterNot { it.forgotten }
        val out = obj(
            "said" to live.filter { it.kind == "said" }.map { noteJson(it) },
            "noticed" to live.filter { it.kind == "noticed" }.map { noteJson(it) },
            "forgotten" to notes.values.filter { it.forgotten }.map { noteJson(it) },
            "full" to (live.count { it.kind == "said" } >= MAX_SAID),
        )
        // Noticed notes count as seen once they have been listed.
        notes.replaceAll { _, n -> n.copy(seen = true) }
        return out
    }

    fun add(body: JsonObject): JsonObject = noteJson(add(body.need("text"), body.bool("care_seen") == true))

    /** A said note; the chat's "remember …" keeps a noticed one, which the notebook lists unseen. */
    fun add(text: String, careSeen: Boolean, kind: String = "said"): Note {
        val clean = text.trim()
        if (clean.isEmpty() || clean.characters > MAX_TEXT) refuse(422, "invalid_text", "A note needs 1 to $MAX_TEXT characters")
        care(clean, careSeen)
        if (kind == "said" && notes.values.count { it.kind == "said" && !it.forgotten } >= MAX_SAID) refuse(409, "notebook_full", "The notebook is full")
        val note = Note("n${nextNote++}", kind, clean, null, false, kind == "said", 1, me.now())
        notes[note.id] = note
        return note
    }

    /**
     * Edit, "that's wrong" or restore. "That's wrong" keeps the correction as a said note (with a
     * new note's checks, before anything changes) and sets the old note aside with it as its why;
     * the answer is then the new note, as the app's fake notebook returns.
     */
    fun edit(id: String, body: JsonObject): JsonObject {
        val note = note(id)
        if (body.int("version") != note.version) refuse(409, "note_changed", "This note changed")
        val careSeen = body.bool("care_seen") == true
        var next = note
        if (body.bool("restore") == true) next = next.copy(forgotten = false)
        body.str("text")?.let { next = next.copy(text = it.trim().also { t -> care(t, careSeen) }) }
        val said = body.str("wrong")?.let { add(it, careSeen) }
        said?.let { next = next.copy(why = it.text, forgotten = true) }
        val out = put(next.copy(version = note.version + 1))
        return noteJson(said ?: out)
    }

    fun forget(id: String): JsonObject = noteJson(forgetNow(note(id).id)!!)
    fun forgetNow(id: String) = notes[id]?.let { put(it.copy(forgotten = true, version = it.version + 1)) }
    fun clearForgotten(): JsonObject {
        val gone = notes.values.filter { it.forgotten }.map { it.id }
        gone.forEach { notes.remove(it) }
        return obj("deleted" to gone.size)
    }

    /** Pages newest first: written pages, and past planned days never checked in (missed). */
    fun days(before: String?): JsonObject {
        val limit = before?.let(::parseDay)
        val today = me.today()
        val missed = (1L..MISSED_LOOKBACK).map { today.minusDays(it) }
            .filter { me.plan.dayOrNull(it)?.let { d -> d.status in setOf("draft", "confirmed") && !d.checkedIn } == true }
        val all = (pages.keys + missed).distinct().sortedDescending().filter { limit == null || it < limit }
        val page = all.take(PAGE_SIZE)
        return obj(
            "days" to page.map { day ->
                val p = pages[day]
                obj(
                    "day" to day.toString(), "weekday" to weekday(day), "face" to p?.face,
                    "outcome" to p?.lines?.firstOrNull { it.first == "outcome" }?.third,
                    "first_line" to p?.text?.lineSequence()?.firstOrNull()?.takeIf { it.isNotBlank() },
                    "status" to status(day), "done" to p?.done, "of" to p?.of,
                )
            },
            "next_before" to if (all.size > PAGE_SIZE) page.last().toString() else null,
        )
    }

    fun day(day: String): JsonObject = dayJson(parseDay(day))
    fun putDay(day: String, body: JsonObject): JsonObject {
        val date = parseDay(day)
        val text = body.str("your_text") ?: refuse(422, "invalid_text", "your_text is required")
        if (text.characters > MAX_PAGE) refuse(422, "invalid_text", "A page takes at most $MAX_PAGE characters")
        care(text, body.bool("care_seen") == true)
        pages.getOrPut(date) { Page(date) }.text = text
        return dayJson(date)
    }

    fun deleteDay(day: String): JsonObject = obj("deleted" to (pages.remove(parseDay(day)) != null))

    /** The check-in's outcome on its day's page: counts, what went well and what slipped. */
    fun checkin(day: LocalDate, done: Int, of: Int, well: List<String>, slipped: List<String>) {
        val p = pages.getOrPut(day) { Page(day) }
        p.done = done
        p.of = of
        p.face = when {
            of > 0 && done >= of -> "proud"
            done * 2 >= of -> "happy"
            else -> "soft"
        }
        p.lines = listOfNotNull(
            Triple("outcome", "Outcome", "$done of $of done."),
            well.takeIf { it.isNotEmpty() }?.let { Triple("went_well", "Went well", it.joinToString(", ") + ".") },
            slipped.takeIf { it.isNotEmpty() }?.let { Triple("slipped", "Slipped", it.joinToString("; ") + ".") },
        )
    }

    private fun dayJson(day: LocalDate): JsonObject {
        val p = pages[day]
        val focus = me.work.focus.filter { it.day == day }.sumOf { it.minutes }
        // Plan blocks the app reported opening (`block_opened` memory events) on that day.
        val opened = me.events.values.count { e ->
            e.str("kind") == "block_opened" && runCatching { LocalDate.ofInstant(OffsetDateTime.parse(e.str("at")).toInstant(), me.zone) }.getOrNull() == day
        }
        val lines = p?.lines.orEmpty() + listOfNotNull(
            Triple("context", "Focus", "$focus min of focus.").takeIf { focus > 0 },
            Triple("context", "Blocks", "Opened $opened plan block${if (opened == 1) "" else "s"}.").takeIf { opened > 0 },
        )
        return obj(
            "day" to day.toString(), "weekday" to weekday(day), "face" to p?.face, "status" to status(day),
            "friday_lines" to lines.map { (field, label, text) -> obj("field" to field, "label" to label, "text" to text) },
            "your_text" to p?.text.orEmpty(), "exists" to (p != null), "done" to p?.done, "of" to p?.of,
        )
    }

    private fun status(day: LocalDate): String {
        val plan = me.plan.dayOrNull(day)
        return when {
            plan?.checkedIn == true || pages[day]?.text?.isNotBlank() == true -> "saved"
            day < me.today() && plan != null && plan.status in setOf("draft", "confirmed") -> "missed"
            else -> "none"
        }
    }

    private fun note(id: String) = notes[id] ?: refuse(404, "not_found", "No such note")
    private fun put(note: Note) = note.also { notes[it.id] = it }

    /** Words of distress get the care line first (422 `care`) until the user has seen it. */
    private fun care(text: String, seen: Boolean) {
        if (!seen && distressed(text)) refuse(422, "care", "Before I write that down: are you okay?")
    }

    private fun weekday(day: LocalDate) = day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
    private fun noteJson(n: Note) = obj(
        "id" to n.id, "kind" to n.kind, "text" to n.text, "why" to n.why,
        "state" to if (n.forgotten) "forgotten" else "active", "seen" to n.seen, "version" to n.version,
        "created_at" to stamp(n.createdAt, me.zone),
    )

    companion object {
        const val MAX_SAID = 30
        const val MAX_TEXT = 500
        const val MAX_PAGE = 10_000
        const val PAGE_SIZE = 14
        const val MISSED_LOOKBACK = 60L
    }
}
