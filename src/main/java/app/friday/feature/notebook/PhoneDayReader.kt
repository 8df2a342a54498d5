package app.friday.feature.notebook

import app.friday.core.blocker.BlockerStore
import app.friday.core.common.TimeSource
import app.friday.core.data.notebook.PhoneDay
import app.friday.core.data.notebook.PhoneDaySource
import app.friday.core.data.notebook.PhoneReading
import app.friday.core.focus.FocusHistory
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusTotals
import app.friday.core.usage.UsageAccessState
import app.friday.core.usage.UsageRepository

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Reads a day's phone story from data Friday already made: the focus sessions
 * it ran, the phone time the system measured, and the times it unlocked an app.
 * Owns none of that truth — only turns it into the three [PhoneReading]s a page
 * carries. Phone time and unlocks are only derived for the last [KEPT_DAYS]
 * days; older days read as no data.
 */
internal class PhoneDayReader(
    /** Sessions overlapping `[from, until)`, read live. */
    private val sessions: (Instant, Instant) -> Flow<List<FocusSession>>,
    /** Emergency unlocks used inside `[from, until)`. */
    private val focusEmergencies: suspend (Instant, Instant) -> Int,
    /** Blocked-tap unlock grants received inside `[from, until)`, read live. */
    private val unlockGrants: (Instant, Instant) -> Flow<Int>,
    private val usage: UsageRepository,
    private val time: TimeSource,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
    private val io: CoroutineDispatcher = Dispatchers.IO,
) : PhoneDaySource {

    @Inject
    constructor(
        focus: FocusHistory,
        blocker: BlockerStore,
        usage: UsageRepository,
        time: TimeSource,
    ) : this(
        sessions = focus::between,
        focusEmergencies = focus::emergencies,
        unlockGrants = blocker::grantsBetween,
        usage = usage,
        time = time,
    )

    override fun day(day: LocalDate): Flow<PhoneDay> {
        // The zone is read once, so from, until and today agree.
        val localZone = zone()
        val from = FocusTotals.dayStart(day, localZone)
        val until = FocusTotals.dayStart(day.plusDays(1), localZone)
        // today is fixed when the flow is built. An open page does not roll over at midnight.
        val today = time.now().atZone(localZone).toLocalDate()
        if (day.isAfter(today)) {
            // Future days subscribe to no source and never show Unread.
            return flowOf(PhoneDay(PhoneReading.NoData, PhoneReading.NoData, PhoneReading.NoData))
        }
        // Only the latest days re-derive phone time and unlocks. Decided once
        // when the flow is built.
        val kept = isKept(day, today)

        // The unlock count re-reads emergency unlocks whenever the day's
        // sessions change.
        val dayRows = sessions(from, until)
        // time.now() is read on each session change, so a running session counts up to that
        // moment.
        val focus: Flow<PhoneReading> = dayRows
            .map { PhoneReading.Count(FocusTotals.minutesOn(it, day, localZone, time.now()) ) }
        // The dayRows value is ignored. It only re-triggers the summing, so emergency unlocks are
        // re-read whenever either grants or sessions emit.
        val unlocks: Flow<PhoneReading> = if (!kept) flowOf(PhoneReading.NoData) else combine(
            unlockGrants(from, until),
            dayRows,
        ) { grants, _ -> PhoneReading.Count(grants + focusEmergencies(from, until)) }
        val phoneTime: Flow<PhoneReading> = if (!kept) flowOf(PhoneReading.NoData) else phoneTime(day, today, until)

        // Each source starts with Unread so combine can emit at once instead of waiting for all
        // three first values. flowOn moves the suspend reads (emergencies, closed totals) onto io.
        return combine(
            focus.onStart { emit(PhoneReading.Unread) },
            phoneTime.onStart { emit(PhoneReading.Unread) },
            unlocks.onStart { emit(PhoneReading.Unread) },
        ) { focusMinutes, phone, unlockCount -> PhoneDay(focusMinutes, phone, unlockCount) }
            .distinctUntilChanged()
            .flowOn(io)
    }

    /**
     * The phone-time story. Today's total comes from the live snapshot while it
     * still belongs to [day]; a past day reads its closed total from the
     * repository on every usage refresh.
     */
    private fun phoneTime(day: LocalDate, today: LocalDate, until: Instant): Flow<PhoneReading> =
        // Re-emits whenever the usage access state or its refresh time changes.
        // "No reading yet" is distinguished from an honest read of zero by
        // whether the history has actually refreshed since the page's day closed.
        usage.usage
            .filter { it.access != UsageAccessState.Unknown }
            .distinctUntilChanged { old, new ->
                old.access == new.access && old.refreshedAtMs == new.refreshedAtMs
            }
            .map { snapshot ->
                when {
                    // Unknown never gets here because it was filtered out upstream. Any other
                    // non-granted state means no data.
                    snapshot.access != UsageAccessState.Granted -> PhoneReading.NoData
                    day == today -> {
                        // After midnight, a snapshot can still describe the previous day. Reading
                        // it as Unread stops yesterday's total from showing as today's.
                        val live = snapshot.today.takeIf { it.epochDay == day.toEpochDay() }
                        if (live != null) PhoneReading.Count(live.totalMinutes) else PhoneReading.Unread
                    }
                    else -> {
                        val closed = usage.dayTotalMs(day.toEpochDay())
                        when {
                            // Integer division truncates, so 119,999 ms reads as 1 minute.
                            closed != null -> PhoneReading.Count((closed / MINUTE_MS).toInt())
                            // No closed total yet and no refresh since the day
                            // ended — keep looking.
                            snapshot.refreshedAtMs < until.toEpochMilli() -> PhoneReading.Unread
                            else -> PhoneReading.NoData
                        }
                    }
                }
            }

    /**
     * KEPT_DAYS = 30 keeps today and the 29 days before it. The day 30 days back is not kept,
     * because isAfter is strict.
     */
    companion object {
        /** Only the latest [KEPT_DAYS] days re-derive their numbers. */
        const val KEPT_DAYS = 30L

        /** Whether a page for [day] still re-derives its counts off live truth. */
        fun isKept(day: LocalDate, today: LocalDate): Boolean =
            day.isAfter(today.minusDays(KEPT_DAYS))

        private const val MINUTE_MS = 60_000L
    }
}
