/*
 * Merges usage, the launcher catalogue, blocker state, preferences and agenda into one screen
 * state on a background dispatcher, and derives a block sheet for whichever app key is selected.
 * The sheet combines the selection with that state, so it recomputes whenever either changes.
 * Actions go to the blocker or preferences and report through a string in feedback. openBlock
 * captures both clocks before setting the selection, so the sheet never appears with stale clock
 * values from that open.
 */
package app.friday.feature.screentime

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.text.format.DateFormat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.blocker.Blocker
import app.friday.core.blocker.RestrictionMapper
import app.friday.core.blocker.SaveResult
import app.friday.core.blocker.Unblockables
import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.launcher.AppCatalog
import app.friday.core.model.LaunchableApp
import app.friday.core.usage.UsageAccess
import app.friday.core.usage.UsageFilter
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.MonotonicSnapshot
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class ScreenTimeViewModel @Inject constructor(
    private val usage: UsageRepository,
    private val catalog: AppCatalog,
    private val access: UsageAccess,
    private val filter: UsageFilter,
    private val time: TimeSource,
    private val blocker: Blocker,
    restrictions: RestrictionMapper,
    private val unblockables: Unblockables,
    private val prefs: PrefsRepository,
    private val config: ConfigRepository,
    agenda: AgendaRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /** Usage, catalogue, blocker state, preferences and agenda merged into one screen state. */
    val data: StateFlow<ScreenTimeData> = combine(
        usage.usage,
        catalog.apps,
        blocker.state,
        prefs.prefs,
        agenda.agenda,
    ) { u, apps, blocking, prefs, agenda ->
        val zone = ZoneId.systemDefault()
        // One wall-clock reading per emission, so the calendar filter and the setup-card check
        // agree on the same instant.
        val now = time.now()
        val today = now.atZone(zone).toLocalDate()

        // Restriction state is looked up by package name alone, so the same package in two
        // profiles maps to the same rule and lock; apps whose mapped restriction is null are
        // dropped from the map.
        val states = apps.associate { app ->
            val active = u.today.apps
                .firstOrNull { it.packageName == app.packageName }
                ?.activeMs ?: 0L
            // The key puts the package name after a ':'; the sheet and unblock recover it with
            // substringAfter(':').
            appKey(app.key.userSerial, app.packageName) to
                restrictions.map(blocking.states[app.packageName], blocking.rules[app.packageName], active)
        }.filterValues { it != null }.mapValues { it.value!! }

        // calendarStartMinutes holds minutes since local midnight for today's timed events, e.g. a
        // 14:30 start gives 14*60+30 = 870.
        ScreenTimeData(
            snapshot = u,
            labels = labelsOf(apps),
            now = now,
            zone = ZoneId.systemDefault(),
            restrictions = states,
            blocking = blocking,
            blockable = apps
                .filterNot { unblockables.contains(it.packageName) }
                .mapTo(hashSetOf()) { appKey(it.key.userSerial, it.packageName) },
            blockerConfig = config.config.value.presence.blocker,
            use24Hour = prefs.use24Hour ?: DateFormat.is24HourFormat(context),
            calendarStartMinutes = agenda.events
                .filter { !it.allDay && it.start.atZone(zone).toLocalDate() == today }
                .map { it.start.atZone(zone).let { at -> at.hour * 60 + at.minute } },
            setupCardVisible = blocking.rules.isNotEmpty() && prefs.blockerSetupDeferredUntilMs <= now.toEpochMilli(),
        )
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        ScreenTimeData(usage.latest, emptyMap(), time.now(), ZoneId.systemDefault()),
    )

    /**
     * App key of the open block sheet, or null when it is closed.
     */
    private val selectedBlock = MutableStateFlow<String?>(null)
    /**
     * Boot count -1 marks that no sheet has been opened yet.
     */
    val sheetClock = MutableStateFlow(MonotonicSnapshot(0L, -1))
    val sheetNow = MutableStateFlow(time.now())
    /**
     * The sheet stays null unless the selected key is in the blockable set, so a selection that
     * later drops out of that set hides the sheet. The average divides the week's total by the
     * number of days, at least 1: days of 60000, 0 and 30000 ms give 30000; an empty week gives 0.
     */
    val sheet: StateFlow<BlockSheetApp?> = combine(selectedBlock, data) { selected, screen ->
        selected?.takeIf { it in screen.blockable }?.let { key ->
            val packageName = key.substringAfter(':')
            val day = screen.snapshot.today.apps.firstOrNull { it.packageName == packageName }
            BlockSheetApp(
                packageName = packageName,
                label = screen.labels[key] ?: fallbackLabel(packageName),
                originalRule = screen.blocking.rules[packageName],
                lockState = screen.blocking.states[packageName],
                usedTodayMs = day?.activeMs ?: 0L,
                opensToday = day?.opens ?: 0,
                averageDailyMs = screen.snapshot.week
                    .sumOf { d -> d.apps.filter { app -> app.packageName == packageName }.sumOf { it.activeMs } }
                    .div(screen.snapshot.week.size.coerceAtLeast(1)),
                calendarStartMinutes = screen.calendarStartMinutes,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
    /**
     * Holds "saved", "locked" or "unblocked"; nothing in this class clears it.
     */
    val feedback = MutableStateFlow<String?>(null)

    /** Refreshes the blocker and captures the wall and monotonic clocks before showing the sheet. */
    fun openBlock(key: String) {
        // Refresh first so the sheet sees current lock state, then take wall time, then elapsed
        // realtime with the boot count (-1 if the setting is absent), and only then select, which
        // makes the sheet appear.
        viewModelScope.launch {
            blocker.refresh()
            sheetNow.value = time.now()
            sheetClock.value = withContext(Dispatchers.IO) {
                MonotonicSnapshot(
                    SystemClock.elapsedRealtime(),
                    Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1),
                )
            }
            selectedBlock.value = key
        }
    }

    fun closeBlock() { selectedBlock.value = null }

    fun saveBlock(rule: BlockRule) {
        viewModelScope.launch {
            // Stamps the rule with the current time before saving; a rejected looser rule keeps
            // the sheet open with "locked", while an unblockable app just closes it.
            when (blocker.save(rule.copy(updatedAt = time.now()))) {
                SaveResult.Applied -> { closeBlock(); feedback.value = "saved" }
                SaveResult.RejectedLooserWhileLocked -> feedback.value = "locked"
                SaveResult.Unblockable -> closeBlock()
            }
        }
    }

    fun unblock() {
        // Reads the selection when called, not when the coroutine runs; with nothing selected the
        // call does nothing.
        val key = selectedBlock.value ?: return
        viewModelScope.launch {
            // Any result other than Applied leaves the sheet open and feedback unchanged.
            if (blocker.unblock(key.substringAfter(':')) == SaveResult.Applied) {
                closeBlock()
                feedback.value = "unblocked"
            }
        }
    }

    fun deferSetup() {
        viewModelScope.launch {
            // Defers until now plus the configured days, e.g. 3 days is 259,200,000 ms later;
            // setupCardVisible stays false until that time passes.
            val days = config.config.value.presence.blocker.setupSnoozeDays
            prefs.deferBlockerSetup(
                time.now().plus(days.toLong(), ChronoUnit.DAYS).toEpochMilli(),
            )
        }
    }

    /** Current wall time with the elapsed realtime and the boot count captured when the sheet opened. */
    fun editClock(): Pair<Instant, MonotonicSnapshot> =
        time.now() to MonotonicSnapshot(SystemClock.elapsedRealtime(), sheetClock.value.bootCount)

    fun settingsIntent(): Intent? = access.settingsIntent()

    /**
     * Labels of counted personal-profile apps, sorted by class name; the first entry for an app key
     * supplies its label.
     */
    private fun labelsOf(apps: List<LaunchableApp>): Map<String, String> =
        buildMap {
            // Apps from other profiles get no label here, so the sheet falls back to fallbackLabel
            // for them; sorting by class name makes the label choice among a package's activities
            // stable.
            apps.filter { it.key.userSerial == PERSONAL_PROFILE && filter.isCounted(it.packageName) }
                .sortedBy { it.key.className }
                .forEach { app ->
                    getOrPut(appKey(app.key.userSerial, app.packageName)) { app.label }
                }
        }

    private companion object {
        /** User serial of the personal profile. */
        const val PERSONAL_PROFILE = 0L
    }
}
