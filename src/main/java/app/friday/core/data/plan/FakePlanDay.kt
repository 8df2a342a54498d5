/*
 * Holds one day's plan as mutable in-memory state and serves it through a PlanApi object. Each
 * mutator updates fields, most of them also raise version, and every one ends in bump so
 * collectors of changed see a new revision. card() rebuilds the PlanCard from that state on each
 * call by laying added, removed and moved blocks over five seed rows, and readyDto with cardDto
 * turns it into wire objects. The api methods check the online switch first, guard block edits
 * against the injected clock, then call the same mutators and answer with a fresh todayDto.
 */
package app.friday.core.data.plan

import app.friday.core.common.TimeSource
import app.friday.core.network.BlockAddDto
import app.friday.core.network.BlockTimesDto
import app.friday.core.network.CheckinStateDto
import app.friday.core.network.ConnectCalendarRequestDto
import app.friday.core.network.DraftRequestDto
import app.friday.core.network.DraftResponseDto
import app.friday.core.network.GoogleAccountDto
import app.friday.core.network.PlanAnytimeDto
import app.friday.core.network.PlanApi
import app.friday.core.network.PlanDataDto
import app.friday.core.network.PlanRowDto
import app.friday.core.network.PlanTodayDto
import app.friday.core.network.SkipRequestDto
import app.friday.domain.plan.AnytimeChip
import app.friday.domain.plan.CalendarState
import app.friday.domain.plan.GateState
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.RowFlag
import app.friday.domain.plan.SkipReason
import app.friday.domain.work.rules.WorkDay

import java.io.IOException
import java.time.LocalDate
import java.time.ZoneId

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.HttpException
import retrofit2.Response

/**
 * An in-memory stand-in for the plan API that holds one day's plan. [api] serves it through the
 * [PlanApi] endpoints, and [changed] ticks on every change. Time comes from the injected [time]
 * and [zone].
 */
class FakePlanDay(
    private val time: TimeSource,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) {
    // Only changes in this value matter: each bump adds one, so a collector gets a new value,
    // though quick successive bumps may be conflated by the StateFlow.
    private val revision = MutableStateFlow(0)
    val changed: StateFlow<Int> = revision.asStateFlow()

    // Starts at 1 and is raised by plan edits (startLater, undoChange, moveGym, addBlock,
    // moveBlock, removeBlock) but not by confirm, skip, connect or overrule; undoChange and
    // flashes both read it.
    var version = 1
        private set
    var status: PlanStatus = PlanStatus.Draft
        private set

    /** Free days left; a free skip reason uses one of these instead of counting as a skip. */
    var freeDaysLeft: Int = 3
        private set

    /** The reason given for today's skip. */
    var skipReason: SkipReason? = null
        private set
    // Selects the short NeetCode block, 150 focus minutes and the Prep chip in card().
    var startedLate: Boolean = false
        private set
    // Lowered only by a counted skip and floored at 0.
    var skipsLeft: Int = 2
        private set
    // overrule sets this straight to 0 rather than counting down.
    var overruleLeft: Int = 1
        private set
    // Must be "HH:mm" with a two-digit hour, because card() parses the first two characters as the
    // hour and keeps everything after index 3 as minutes.
    var gymAt = "19:00"
        private set
    var calendarConnected = false
        private set

    /** What the latest re-plan changed. */
    var changes: List<String> = emptyList()
        private set

    // The check-in state sent along with today's plan.
    var checkin: () -> CheckinStateDto? = { null }

    // Whether today's plan is still waiting to be drafted.
    var waiting: () -> Boolean = { false }

    // When false, every API call fails as if offline.
    var online: () -> Boolean = { true }

    // Latest times per block id; a second move of the same block replaces the first, and moves
    // apply to added blocks too.
    private val movedBlocks = mutableMapOf<String, Pair<String, String>>()

    // Ids hidden from card(); nothing takes an id back out of this set.
    private val removedBlocks = mutableSetOf<String>()

    // Ids are "added-" plus the list size plus one, so they run added-1, added-2 and are never
    // reused, because removal only hides rows and never shrinks this list.
    private val addedBlocks = mutableListOf<PlanRow>()

    /** Today's work day, from the injected clock and zone. */
    fun today(): LocalDate = WorkDay.of(time.now(), zone(), null)

    /** Re-plans the day for a late start. */
    fun startLater() {
        // Each call raises version again, so a second call moves version past 2 and the NeetCode
        // Changed flag stops showing.
        startedLate = true
        version++
        changes = listOf("Added Prep: design review.", "Laundry moved to Wed.")
        bump()
    }

    fun undoChange() {
        // Only returns early while no plan edit has happened; it clears the late start and change
        // list but leaves gym, added, moved and removed blocks as they are, and raises version
        // rather than lowering it.
        if (version <= 1) return
        startedLate = false
        changes = emptyList()
        version++
        bump()
    }

    fun confirm() {
        status = PlanStatus.Confirmed
        bump()
    }

    fun moveGym(to: String) {
        gymAt = to
        version++
        bump()
    }

    fun addBlock(taskId: String, start: String, end: String) {
        val id = "added-${addedBlocks.size + 1}"
        addedBlocks += PlanRow(block = true, start = start, end = end, title = "To-do", blockId = id, taskId = taskId)
        version++
        bump()
    }

    fun moveBlock(blockId: String, start: String, end: String) {
        movedBlocks[blockId] = start to end
        version++
        bump()
    }

    fun removeBlock(blockId: String) {
        removedBlocks += blockId
        version++
        bump()
    }

    fun connect() {
        calendarConnected = true
        bump()
    }

    /** A free reason uses a free day while any remain; otherwise the skip counts. Returns whether it counted. */
    fun skip(reason: SkipReason): Boolean {
        // With freeDaysLeft 3, a free reason gives counts false and freeDaysLeft becomes 2; once
        // freeDaysLeft is 0 the same reason counts and skipsLeft drops, say from 2 to 1. A
        // non-free reason counts in every case.
        val counts = !reason.free || freeDaysLeft <= 0
        // The skip is still recorded and status set even when skipsLeft is already 0.
        if (counts) skipsLeft = (skipsLeft - 1).coerceAtLeast(0) else freeDaysLeft -= 1
        skipReason = reason
        status = PlanStatus.Skipped
        bump()
        return counts
    }

    fun overrule() {
        overruleLeft = 0
        bump()
    }

    private fun bump() {
        revision.value++
    }

    /** Task ids for the seed blocks. */
    private val seedTasks = mapOf(
        "neet" to "spec-t2",
        "launch" to "spec-t4",
        "gym" to "spec-t9",
    )

    // Seed ids map to their task ids; any other id falls back to "task-" plus the id.
    private fun block(id: String, title: String, start: String, end: String, goal: String, detail: String, count: Int? = null): PlanRow =
        PlanRow(
            block = true, start = start, end = end, title = title, blockId = id,
            taskId = seedTasks[id] ?: "task-$id", goalColour = goal, count = count, detail = detail,
            flag = if (flashes(id)) RowFlag.Changed else null,
        )

    // True only for the neet row in a draft whose single version-raising edit so far was
    // startLater, since startedLate is set only there and that call makes version 2.
    private fun flashes(id: String): Boolean = status == PlanStatus.Draft && startedLate && id == "neet" && version == 2

    private fun event(title: String, start: String, end: String): PlanRow =
        PlanRow(block = false, start = start, end = end, title = title)

    fun card(): PlanCard {
        val confirmed = status == PlanStatus.Confirmed
        val neet = if (startedLate) block("neet", "NeetCode", "09:30", "10:10", NEET_COLOUR, "1 problem · 40 min", count = 1)
        else block("neet", "NeetCode", "09:00", "10:20", NEET_COLOUR, "2 problems · 80 min", count = 2)
        // Adds one hour and keeps the minutes, so "19:30" gives "20:30".
        val gymEnd = "%02d:%s".format(gymAt.take(2).toInt() + 1, gymAt.drop(3))
        // Seed rows plus added ones, minus removed ids, with moved times applied, then sorted by
        // start text, which orders correctly only because times are zero-padded "HH:mm".
        val rows = listOf(
            neet,
            event("Standup", "10:30", "10:45"),
            block("launch", "Launch · store page copy", "11:15", "12:05", LAUNCH_COLOUR, "50 min"),
            event("Design review", "15:00", "16:00"),
            block("gym", "Gym", gymAt, gymEnd, GYM_COLOUR, "60 min"),
        ).plus(addedBlocks)
            .filterNot { it.blockId in removedBlocks }
            .map { row -> movedBlocks[row.blockId]?.let { (start, end) -> row.copy(start = start, end = end) } ?: row }
            .sortedBy { it.start }

        // Fixed per mode and not recomputed from rows: 190 is 80 + 50 + 60 and 150 is 40 + 50 + 60
        // from the seed blocks.
        val minutes = if (startedLate) 150 else 190
        val third = if (startedLate) AnytimeChip("task-prep", "Prep: design review") else AnytimeChip("task-laundry", "Laundry")
        // No calendar state before confirmation; after it, Written or NotConnected depending on
        // connect().
        val calendar = when {
            !confirmed -> null
            calendarConnected -> CalendarState.Written
            else -> CalendarState.NotConnected
        }
        // 190 minutes formats as "3 h 10 m" and 150 as "2 h 30 m".
        val meta = if (calendar == CalendarState.Written) "3 blocks · ✓ Calendar"
        else "3 blocks · ${minutes / 60} h ${"%02d".format(minutes % 60)} m"

        return PlanCard(
            day = today(),
            version = version,
            header = if (confirmed) "Today · confirmed" else "Today · draft",
            meta = meta,
            totalFocusMin = minutes,
            rows = rows,
            anytime = listOf(AnytimeChip("task-bill", "Pay electricity bill"), AnytimeChip("task-sam", "Reply to Sam", notPlanned = true), third),
            calendar = calendar,
        )
    }

    // Draft and any other status map to Pending.
    fun gate(): GateState =
        when (status) {
            PlanStatus.Confirmed -> GateState.Confirmed
            PlanStatus.Skipped -> GateState.Skipped
            else -> GateState.Pending
        }

    // The plan endpoints, served from this state.
    val api: PlanApi = object : PlanApi {
        // Each endpoint calls check before touching state, so when offline an IOException is
        // thrown and nothing changes.
        override suspend fun today(): PlanTodayDto {
            check()
            return todayDto()
        }

        // The request body is not read; the answer just reports a started draft with the current
        // day.
        override suspend fun draft(body: DraftRequestDto): DraftResponseDto {
            check()
            return DraftResponseDto(started = true, today = todayDto())
        }

        // A confirmed or already skipped plan, or a reason SkipReason.of cannot map, leaves state
        // untouched and returns the current day.
        override suspend fun skip(body: SkipRequestDto): PlanTodayDto {
            check()
            // Only a plan that is neither confirmed nor already skipped can be skipped.
            if (status != PlanStatus.Confirmed && status != PlanStatus.Skipped) {
                SkipReason.of(body.reason)?.let { this@FakePlanDay.skip(it) }
            }
            return todayDto()
        }

        override suspend fun addBlock(body: BlockAddDto): PlanTodayDto {
            check()
            this@FakePlanDay.addBlock(body.taskId, body.start, body.end)
            return todayDto()
        }

        override suspend fun moveBlock(blockId: String, body: BlockTimesDto): PlanTodayDto {
            check()
            // The guard runs before the mutation, so a 409 leaves the block where it was.
            guard(blockId, body.start, body.end)
            this@FakePlanDay.moveBlock(blockId, body.start, body.end)
            return todayDto()
        }

        override suspend fun removeBlock(blockId: String): PlanTodayDto {
            check()
            // Passing null times means any block that has started is refused removal.
            guard(blockId, start = null, end = null)
            this@FakePlanDay.removeBlock(blockId)
            return todayDto()
        }

        override suspend fun connectCalendar(body: ConnectCalendarRequestDto): GoogleAccountDto {
            check()
            connect()
            // Returns the same fixed account on every call.
            return GoogleAccountDto(id = 1, googleEmail = "user@example.com")
        }
    }

    private fun check() { if (!online()) throw IOException("offline") }

    // Change rules for a block: an ended block can't change, and a started one can only be made
    // longer. A broken rule answers 409 with an error body.
    internal fun guard(blockId: String, start: String?, end: String?) {
        // An id not found among the current card's blocks passes without error, and the edit goes
        // ahead.
        val row = card().blocks.firstOrNull { it.blockId == blockId } ?: return
        // Cuts the local time to "HH:mm" so it compares as text with row times.
        val now = time.now().atZone(zone()).toLocalTime().toString().take(CLOCK_CHARS)
        val (code, message) = when {
            row.end <= now -> "block_ended" to "This block has ended."
            row.start <= now -> {
                // For a block 11:15 to 12:05 at 11:30, 11:15 to 12:30 passes, while 11:40 to 12:30
                // is refused because it starts after now.
                val now_only = start != null && end != null && start <= now && end >= row.end
                if (now_only) null else "block_started" to "Started. You can only make it longer."
            }
            else -> null
        } ?: return
        // Code and message come from fixed literals, so they are inserted into the JSON without
        // escaping.
        val body = """{"error":{"code":"$code","message":"$message"}}"""
            .toResponseBody("application/json".toMediaType())
        // Thrown the same way Retrofit reports a non-2xx response, so callers can read the error
        // body.
        throw HttpException(Response.error<PlanTodayDto>(CONFLICT, body))
    }

    // The waiting state is shown only while the plan is still a draft; after a confirm or skip the
    // ready day is returned.
    fun todayDto(): PlanTodayDto = if (waiting() && status == PlanStatus.Draft) waitingDto() else readyDto()

    /** Today before a plan is drafted: no plan, source or first line. */
    private fun waitingDto(): PlanTodayDto =
        readyDto().copy(status = PlanStatus.None.wire, card = null, widgetId = null, firstLine = null)

    // card() is called twice here and rebuilds the card each time; firstLine is always the first
    // draft line.
    private fun readyDto(): PlanTodayDto =
        PlanTodayDto(
            day = today().toString(),
            status = status.wire,
            gate = gate().wire,
            version = version,
            card = cardDto(card()),
            widgetId = "fake-plan",
            firstLine = DRAFT_LINES.first(),
            skipsLeft = skipsLeft,
            freeDaysLeft = freeDaysLeft,
            overruleLeft = overruleLeft,
            calendar = card().calendar?.wire,
            skipReason = skipReason?.wire,
            checkin = checkin(),
        )

    // Copies the card field by field; each row's kind is "block" or "event" from its block flag.
    private fun cardDto(card: PlanCard): PlanDataDto =
        PlanDataDto(
            day = card.day.toString(),
            version = card.version,
            header = card.header,
            meta = card.meta,
            totalFocusMin = card.totalFocusMin,
            rows = card.rows.map {
                PlanRowDto(
                    kind = if (it.block) "block" else "event",
                    start = it.start,
                    end = it.end,
                    title = it.title,
                    blockId = it.blockId,
                    taskId = it.taskId,
                    goalColour = it.goalColour,
                    count = it.count,
                    detail = it.detail,
                    flag = it.flag?.wire,
                    maybe = it.maybe,
                )
            },
            anytime = card.anytime.map { PlanAnytimeDto(it.taskId, it.title, it.notPlanned, it.done) },
            calendar = card.calendar?.wire,
        )

    companion object {
        const val NEET_COLOUR = "#6366f1"
        const val LAUNCH_COLOUR = "#f59e0b"
        const val GYM_COLOUR = "#22c55e"

        /** Lines for the drafted plan; the first is sent as the plan's first line. */
        val DRAFT_LINES = listOf(
            "Morning. I drafted today: <ref>NeetCode</ref> first.",
            "You're 6 behind on <ref>NeetCode 150</ref>.",
        )

        /** Lines for the change notice. */
        val CHANGE_LINES = listOf(
            "Rough night. <ref>NeetCode</ref> moves to 09:30, one problem.",
            "I'd add Prep: design review, and move Laundry to Wednesday.",
        )

        // The length of an "HH:mm" time.
        private const val CLOCK_CHARS = 5
        private const val CONFLICT = 409
    }
}
