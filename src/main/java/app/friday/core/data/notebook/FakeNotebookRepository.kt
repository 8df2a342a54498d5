/*
 * Keeps an in-memory notebook: a mutable list of notes and a map of day pages that is filled with
 * sample pages the first time it is used. Every public method takes the same lock, so changes to
 * notes and pages never interleave. Note edits go through replace, which compares the caller's
 * version with the stored one and bumps the version on success. Text that would be saved first
 * passes through care, which returns Care instead of saving until the caller reports the care
 * prompt as seen. Reading the notes also clears each note's fresh flag.
 */
package app.friday.core.data.notebook

import app.friday.core.common.TimeSource
import app.friday.domain.work.rules.WorkDay
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * An in-memory notebook, seeded with sample notes and day pages.
 */
class FakeNotebookRepository(
    private val time: TimeSource,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) : NotebookRepository {

    // Guards both notes and pages; replace expects its caller to hold it already.
    private val lock = Any()
    // Starts at 10 so that generated ids begin at "said-11" and never collide with the seeded
    // "said-1" and "said-2".
    private var seq = 10

    private val notes = mutableListOf(
        Note("said-1", NoteSource.Said, "I'm a night owl. I like doing tasks late at night.", createdAt = time.now()),
        Note("said-2", NoteSource.Said, "Mondays are meeting days. Keep them light.", createdAt = time.now()),
        Note(
            "noticed-1", NoteSource.Noticed,
            "Evening blocks slip on days with 3 or more meetings.",
            why = "Over 28 days, 2 of 7 done on those evenings. I use this when I plan your day.",
            fresh = true, createdAt = time.now(),
        ),
        Note(
            "noticed-2", NoteSource.Noticed,
            "NeetCode sticks when it's the first block of the day.",
            createdAt = time.now(),
        ),
    )

    // The pages are seeded on first access, not at construction, so "today" for the sample pages
    // is the day of that first call.
    private val pages: MutableMap<LocalDate, DayPage> by lazy { seed() }

    // Reads the clock and the zone provider on every call, so a changed zone or time shows up the
    // next time it is called.
    private fun today(): LocalDate = WorkDay.of(time.now(), zone(), null)

    // Always uses the English full name, for example "Monday", whatever the device locale is.
    private fun weekday(day: LocalDate): String = day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)

    /** Sample pages, keyed by day. */
    private fun seed(): MutableMap<LocalDate, DayPage> {
        // Each sample page sits the given number of days before this date, so the sample always
        // covers the latest week.
        val t = today()
        val raw = listOf(
            seedPage(
                t, 0, null, DayStatus.None,
                lines = emptyList(),
                words = "Slept badly, head's foggy.",
            ),
            seedPage(
                t, 1, "happy", DayStatus.Saved,
                lines = listOf(
                    PageLine(LineField.Outcome, "Outcome", "4 of 5 done; the plan was confirmed at 07:06."),
                    PageLine(LineField.WentWell, "Went well", "NeetCode every day, 5 days running."),
                    PageLine(LineField.Slipped, "Slipped", "Gym: No time, the office ran late."),
                    PageLine(LineField.Context, "Context", "Tired after a bad night."),
                    PageLine(LineField.Moved, "Moved", "Gym moved to 20:00 once."),
                ),
                words = "Slept badly. Office ran late again.\n- No evening gym on meeting days\n- Try **7 am** instead",
            ),
            seedPage(
                t, 2, null, DayStatus.Missed,
                lines = listOf(PageLine(LineField.Outcome, "Outcome", "No check-in. 2 of 4 ticked.")),
                words = "",
            ),
            seedPage(
                t, 3, "proud", DayStatus.Saved,
                lines = listOf(PageLine(LineField.Outcome, "Outcome", "3 of 3 · day off")),
                words = "A proper day off. Long walk.",
            ),
            seedPage(
                t, 4, "soft", DayStatus.Saved,
                lines = listOf(
                    PageLine(LineField.Outcome, "Outcome", "2 of 3 · NeetCode only"),
                    PageLine(LineField.Context, "Context", "Fever in the morning."),
                ),
                words = "Fever in the morning.",
            ),
            seedPage(
                t, 5, "happy", DayStatus.Saved,
                lines = listOf(PageLine(LineField.Outcome, "Outcome", "4 of 4")),
                words = "All four, and the bill paid early.",
            ),
            seedPage(
                t, 6, "happy", DayStatus.Saved,
                lines = emptyList(),
                words = "Quiet Sunday. Read for an hour.",
            ),
            seedPage(
                t, OLD_DAY, "proud", DayStatus.Saved,
                lines = listOf(
                    PageLine(LineField.Outcome, "Outcome", "3 of 4 done."),
                    PageLine(LineField.WentWell, "Went well", "Every block held until the evening."),
                ),
                words = "The first week of the new plan.",
            ),
        )
        // The offsets 0 to 6 and OLD_DAY give distinct days, so the map holds eight pages; if two
        // offsets were the same, associateBy would keep the later page.
        return raw.associateBy { it.day }.toMutableMap()
    }

    private fun seedPage(
        t: LocalDate,
        back: Long,
        face: String?,
        status: DayStatus,
        lines: List<PageLine>,
        words: String,
    ): DayPage {
        // For example, back = 1 gives yesterday.
        val day = t.minusDays(back)
        // Done and total counts are read from the first line's "N of M".
        val count = Regex("(\\d+) of (\\d+)").find(lines.firstOrNull()?.text.orEmpty())
        // "4 of 5 done; ..." gives done = 4 and of = 5, and "3 of 3 · day off" gives 3 and 3;
        // pages with no lines, or whose first line has no match, get null counts.
        return DayPage(
            day, weekday(day), face, status,
            lines = lines,
            yourText = words,
            exists = true,
            done = count?.groupValues?.get(1)?.toInt(),
            of = count?.groupValues?.get(2)?.toInt(),
        )
    }

    // Only a text not yet seen whose lowercase form contains CARE_TEST is stopped; calling again
    // with careSeen = true lets the same text through.
    private fun care(text: String, seen: Boolean): Boolean =
        !seen && CARE_TEST in text.lowercase()

    // The forgotten list is drawn from all notes, while said, noticed and full count only active
    // ones; full becomes true when there are 30 active said notes.
    override suspend fun notes(): NotebookResult<Notes> = synchronized(lock) {
        val active = notes.filterNot { it.forgotten }
        val out = Notes(
            said = active.filter { it.source == NoteSource.Said },
            noticed = active.filter { it.source == NoteSource.Noticed },
            forgotten = notes.filter { it.forgotten },
            full = active.count { it.source == NoteSource.Said } >= MAX_SAID,
        )
        // Once the notes have been read, the proposal flag is cleared.
        notes.replaceAll { it.copy(fresh = false) }
        NotebookResult.Ok(out)
    }

    // The care check runs before the capacity check, so a care text still gets Care when the
    // notebook is full.
    override suspend fun addNote(text: String, careSeen: Boolean): NotebookResult<Note> = synchronized(lock) {
        when {
            care(text, careSeen) -> NotebookResult.Care
            // Only said notes that are not forgotten count, so forgetting one frees a slot; with
            // 30 active said notes every add is refused.
            notes.count { it.source == NoteSource.Said && !it.forgotten } >= MAX_SAID ->
                NotebookResult.Refused("notebook_full")
            else -> {
                // Incremented before the id is built, so the first added note is "said-11".
                seq++
                Note("said-$seq", NoteSource.Said, text.trim(), createdAt = time.now()).also { notes += it }.let { NotebookResult.Ok(it) }
            }
        }
    }

    // Needs the caller's copy to carry the current version; stored text is trimmed and the version
    // goes up by one, so an older copy is then refused as note_changed.
    override suspend fun editNote(note: Note, text: String, careSeen: Boolean): NotebookResult<Note> =
        synchronized(lock) {
            when {
                care(text, careSeen) -> NotebookResult.Care
                else -> replace(note) { it.copy(text = text.trim(), version = it.version + 1) }
            }
        }

    // Marks the old note forgotten under a version check and then stores the corrected text as a
    // new said note with a fresh id.
    override suspend fun wrong(note: Note, text: String, careSeen: Boolean): NotebookResult<Note> =
        synchronized(lock) {
            when {
                care(text, careSeen) -> NotebookResult.Care
                else -> {
                    val forgot = replace(note) { it.copy(forgotten = true, version = it.version + 1) }
                    // When the old note is missing or stale, its refusal is passed back, no note
                    // is added and seq stays where it was.
                    if (forgot is NotebookResult.Ok) {
                        seq++
                        Note("said-$seq", NoteSource.Said, text.trim(), createdAt = time.now())
                            .also { notes += it }.let { NotebookResult.Ok(it) }
                    } else {
                        forgot
                    }
                }
            }
        }

    // Skips the version check, so a stale copy can still forget a note; the version is still
    // bumped.
    override suspend fun forget(note: Note): NotebookResult<Note> = synchronized(lock) {
        replace(note, checkVersion = false) { it.copy(forgotten = true, version = it.version + 1) }
    }

    override suspend fun restore(note: Note): NotebookResult<Note> = synchronized(lock) {
        replace(note) { it.copy(forgotten = false, version = it.version + 1) }
    }

    // Finds the note by id, refuses not_found or note_changed, and otherwise stores and returns
    // the changed note.
    private fun replace(note: Note, checkVersion: Boolean = true, change: (Note) -> Note): NotebookResult<Note> {
        val i = notes.indexOfFirst { it.id == note.id }
        if (i < 0) return NotebookResult.Refused("not_found")
        if (checkVersion && notes[i].version != note.version) return NotebookResult.Refused("note_changed")
        notes[i] = change(notes[i])
        return NotebookResult.Ok(notes[i])
    }

    override suspend fun clearForgotten(): NotebookResult<Int> = synchronized(lock) {
        // Counted before removal, so the result is the number of notes deleted, which is 0 when
        // none were forgotten.
        val gone = notes.count { it.forgotten }
        notes.removeAll { it.forgotten }
        NotebookResult.Ok(gone)
    }

    // Pages come newest first; before is exclusive, and null returns every page.
    override suspend fun days(before: LocalDate?): NotebookResult<DaysPage> = synchronized(lock) {
        NotebookResult.Ok(
            DaysPage(
                pages.values
                    .filter { before == null || it.day < before }
                    .sortedByDescending { it.day }
                    .map {
                        // firstLine is the first line of yourText, or null when it is blank; the
                        // sample "Slept badly. Office ran late again.\n- ..." gives "Slept badly.
                        // Office ran late again.".
                        DaySummary(
                            day = it.day,
                            weekday = it.weekday,
                            face = it.face,
                            outcome = it.lines.firstOrNull { line -> line.field == LineField.Outcome }?.text,
                            firstLine = it.yourText.lineSequence().firstOrNull()?.takeIf { line -> line.isNotBlank() },
                            status = it.status,
                            done = it.done,
                            of = it.of,
                        )
                    },
            ),
        )
    }

    override suspend fun day(day: LocalDate): NotebookResult<DayPage> = synchronized(lock) {
        // A day without a page gets a new default page that is returned but not stored.
        NotebookResult.Ok(pages[day] ?: DayPage(day, weekday(day)))
    }

    override suspend fun putDay(day: LocalDate, text: String, careSeen: Boolean): NotebookResult<DayPage> =
        synchronized(lock) {
            when {
                care(text, careSeen) -> NotebookResult.Care
                else -> {
                    // Replaces yourText whole and keeps the page's face, status, lines and counts.
                    val current = pages[day] ?: DayPage(day, weekday(day))
                    current.copy(yourText = text, exists = true).also { pages[day] = it }
                        .let { NotebookResult.Ok(it) }
                }
            }
        }

    override suspend fun deleteDay(day: LocalDate): NotebookResult<Boolean> = synchronized(lock) {
        // True only when a page existed for that day.
        NotebookResult.Ok(pages.remove(day) != null)
    }

    /**
     * Writes a check-in onto the day's page: the outcome line first, then the
     * face, the status and the counts.
     */
    fun recordCheckin(day: LocalDate, face: String?, status: DayStatus, outcome: String, done: Int, of: Int) {
        synchronized(lock) {
            // A missing page is created here, unlike in day, because a check-in always produces a
            // page.
            val current = pages[day] ?: DayPage(day, weekday(day), exists = true)
            // Any earlier Outcome line is dropped and the new one goes first, which is where days
            // looks for the outcome; other lines keep their order.
            val lines = listOf(PageLine(LineField.Outcome, "Outcome", outcome)) +
                current.lines.filter { it.field != LineField.Outcome }
            pages[day] = current.copy(
                face = face, status = status, lines = lines, exists = true,
                done = done, of = of,
            )
        }
    }

    /** Sets a note's forgotten flag directly. */
    fun setForgotten(noteId: String, forgotten: Boolean) {
        synchronized(lock) {
            val i = notes.indexOfFirst { it.id == noteId }
            // Skips both the version check and the care check; an unknown id is ignored, and the
            // version bump makes copies held elsewhere stale.
            if (i >= 0) notes[i] = notes[i].copy(forgotten = forgotten, version = notes[i].version + 1)
        }
    }

    /** Removes every yourText line equal to [text] directly. */
    fun removeFromPage(day: LocalDate, text: String) {
        // Lines must match exactly, so removing "a" from "a\nb\na" leaves "b"; a day without a
        // page is left alone.
        synchronized(lock) {
            pages[day]?.let { page ->
                pages[day] = page.copy(yourText = page.yourText.lines().filterNot { it == text }.joinToString("\n"))
            }
        }
    }

    private companion object {
        /**
         * The cap on active said notes, used by both notes and addNote.
         */
        const val MAX_SAID = 30
        const val CARE_TEST = "care test"
        /**
         * Puts one sample page 40 days back, well before the sample week of days 0 to 6.
         */
        const val OLD_DAY = 40L
    }
}
