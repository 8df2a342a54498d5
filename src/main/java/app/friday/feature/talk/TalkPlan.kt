/*
 * Gives the talk feature its plan state as flows and suspend actions over injected repositories.
 * firstRun joins prefs, the plan-enabled flag and distracting apps into a first-run summary, or
 * null once planning is off or first run is done; firstRunDone sets that pref, after which
 * firstRun emits null. minute emits minutes since midnight in the plan's zone, and today reads the
 * same clock and zone.
 */
package app.friday.feature.talk

import app.friday.core.blocker.DistractingApps
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.work.WorkDayClock
import app.friday.domain.plan.PlanRepository
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.WorkRepository

import java.time.LocalDate
import java.time.ZoneId

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class TalkPlan
    @Inject
    constructor(
        private val prefs: PrefsRepository,
        work: WorkRepository,
        private val plan: PlanRepository,
        distracting: DistractingApps,
        private val config: ConfigRepository,
        private val time: TimeSource,
        days: WorkDayClock,
    ) {
        // Read on every call, so a change to the plan's zone is seen; while today is unset it
        // falls back to the system zone.
        private val zone: () -> ZoneId = { plan.today.value?.zone ?: ZoneId.systemDefault() }
        private val taps = TaskTaps(work, days::day)

        val firstRun: Flow<FirstRunDay?> =
            combine(prefs.prefs, plan.enabled, distracting.apps) { p, on, apps ->
                if (!on || p.planFirstRunDone) return@combine null
                val thresholds = config.config.value.presence.thresholds
                // This shadows the enabled flag; only switched-on apps are counted, and at most
                // two labels are kept.
                val on = apps.filter { it.on }
                FirstRunDay(
                    wake = p.wake ?: thresholds.wake,
                    windDown = p.windDown ?: thresholds.windDown,
                    appCount = on.size,
                    firstApps = on.take(2).map { it.label },
                    notes = p.dayNotes?.takeIf { it.isNotBlank() },
                    notebook = p.notebookOn,
                )
            }

        val minute: Flow<Int> =
            flow {
                while (true) {
                    val now = time.now().atZone(zone())
                    emit(now.hour * MINUTES + now.minute)
                    // Sleeps to just past the next minute boundary: at 14:05:42 it waits (60 - 42)
                    // * 1000 + 50 = 18050 ms, and the slack makes the next read land after the
                    // boundary.
                    delay((SECONDS - now.second) * MILLIS + SLACK)
                }
            }

        fun today(): LocalDate = time.now().atZone(zone()).toLocalDate()

        suspend fun firstRunDone() {
            prefs.setPlanFirstRunDone()
        }

        suspend fun tick(taskId: String) {
            taps.tap(TaskId(taskId))
        }

        private companion object {
            const val MINUTES = 60
            const val SECONDS = 60L
            const val MILLIS = 1000L
            const val SLACK = 50L
        }
    }
