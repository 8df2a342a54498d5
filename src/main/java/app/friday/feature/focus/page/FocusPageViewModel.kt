package app.friday.feature.focus.page

import android.content.Context
import android.text.format.DateFormat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.blocker.Blocker
import app.friday.core.config.DaySlot
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.data.work.TimeTicker
import app.friday.core.focus.FocusEngine
import app.friday.core.focus.FocusHistory
import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusTotals
import app.friday.domain.work.WorkRepository
import app.friday.feature.focus.screen.FocusScreens
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Drives the Focus page: combines the week's sessions, the clock, the selected day, task titles
 * and settings into the [FocusPageUi] built by [FocusPageModel].
 */
@HiltViewModel
class FocusPageViewModel
    @Inject
    constructor(
        history: FocusHistory,
        ticker: TimeTicker,
        private val prefs: PrefsRepository,
        work: WorkRepository,
        blocker: Blocker,
        themes: ThemeRepository,
        private val engine: FocusEngine,
        // "Focus now" first tries to resume a setup that is already waiting through this.
        private val screens: FocusScreens,
        // The device time format, read to settle a `use24Hour == null` (follow the system) value.
        @ApplicationContext context: Context,
    ) : ViewModel() {
        // Shared with replay = 1 so the sessions query, the night slot and the page all read the
        // latest tick without each starting its own ticker. WhileSubscribed stops the ticker once
        // nothing is collecting.
        private val tick = ticker.ticks.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

        /** The selected day; `null` when none is selected. */
        private val selected = MutableStateFlow<LocalDate?>(null)

        /** Which [FocusView] is shown. */
        private val mutableView = MutableStateFlow(FocusView.Week)
        // Read-only view of mutableView; only show() changes it.
        val view: StateFlow<FocusView> = mutableView

        /** One read per week of sessions, re-queried when the week or the zone changes. */
        private val sessions =
            tick
                .map { FocusTotals.monday(it.instant.atZone(it.zone).toLocalDate()) to it.zone }
                .distinctUntilChanged()
                .transformLatest { (monday, zone) ->
                    emitAll(history.between(FocusTotals.dayStart(monday, zone), FocusTotals.dayStart(monday.plusDays(7), zone)))
                }

        /** Task titles by task id. */
        private val titles =
            work.view
                .map { view -> view.tasks.associate { it.id.value to it.title } }
                .distinctUntilChanged()

        /** Whether the current [ThemeRepository.look] slot is night or wind-down. */
        private val night =
            themes.look(tick)
                .map { it.slot == DaySlot.Night || it.slot == DaySlot.WindDown }
                .distinctUntilChanged()

        /** Everything in the face that is not the week's sessions: the settings, whether the current commitment is strict, and whether it is night. */
        private val settings =
            combine(
                prefs.prefs,
                blocker.state.map { it.commitment?.strict == true },
                night,
            ) { p, strict, dark -> Triple(p, strict, dark) }

        // combine emits only after all five sources have emitted at least once. Until then,
        // collectors see the empty FocusPageUi().
        val ui: StateFlow<FocusPageUi> =
            combine(sessions, tick, selected, titles, settings) { rows, now, day, names, s ->
                val (p, strict, dark) = s
                // today, zone and now all come from one tick, so the page never mixes the date of
                // one tick with the instant of another.
                FocusPageModel.build(
                    sessions = rows,
                    today = now.instant.atZone(now.zone).toLocalDate(),
                    zone = now.zone,
                    now = now.instant,
                    selected = day,
                    title = names::get,
                    level = FocusLevel.of(p.focusLevel),
                    strictRunning = strict,
                    use24Hour = p.use24Hour ?: DateFormat.is24HourFormat(context),
                    night = dark,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), FocusPageUi())

        /** Clears the selected day. */
        fun opened() {
            selected.value = null
        }

        fun show(view: FocusView) {
            mutableView.value = view
        }

        fun select(day: LocalDate) {
            selected.value = day
        }

        fun setLevel(level: FocusLevel) {
            // The write is cancelled if the view model is cleared first. The page picks up the new
            // level through prefs.prefs, not from here.
            viewModelScope.launch { prefs.setFocusLevel(level) }
        }

        /**
         * Resumes a setup that is already waiting if there is one, and only opens a fresh setup
         * otherwise.
         */
        fun startFocus() {
            // When a waiting setup is resumed, no new setup is opened. This keeps "Focus now" from
            // stacking a second setup on top of the first.
            if (screens.resumeWaitingSetup()) return
            viewModelScope.launch { engine.openSetup(FocusOrigin()) }
        }

    }
