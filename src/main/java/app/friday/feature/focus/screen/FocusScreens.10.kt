package app.friday.feature.focus.screen

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.telecom.TelecomManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.DaySlots
import app.friday.core.config.FridayColor
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.ResolvedPalette
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.theme.ThemeLooks
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusState
import app.friday.core.launcher.AppCatalog
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.isDone
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.time.LocalTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

@Singleton
class FocusScreens @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: PrefsRepository,
    private val catalog: AppCatalog,
    private val time: TimeSource,
) : FocusScreen {

    private val running = MutableStateFlow(RunningLocal())
    /**
     * Stays null until set. Because of filterNotNull, appsFlow emits nothing before then.
     */
    private val systemApps = MutableStateFlow<SystemApps?>(null)

    /** Every launchable app, minus Friday, the system Settings, the default dialer and work-profile
     *  apps, one row per package, sorted. */
    private fun appsFlow(): Flow<List<AppRow>> =
        combine(catalog.apps, systemApps.filterNotNull()) { all, sys ->
            val banned = setOfNotNull(context.packageName, sys.settings, sys.dialer)
            // Work-profile rows are removed before distinctBy, which keeps the first remaining row
            // for each package. The sort by label is stable.
            all.asSequence()
                .filter { it.packageName !in banned }
                .filter { !it.isWorkProfile }
                .distinctBy { it.packageName }
                .map { AppRow(it.packageName, it.label) }
                .sortedBy { it.label }
                .toList()
        }

    private fun settingsPackage(): String? {
        val i = Intent(Settings.ACTION_SETTINGS)
        // Null when no activity handles the Settings intent.
        return context.packageManager.resolveActivity(i, 0)?.activityInfo?.packageName
    }

    private fun dialerPackage(): String? =
        context.getSystemService(TelecomManager::class.java)?.defaultDialerPackage

    /** The installed app's label for [packageName], or null if it can't be read. */
    private fun appLabel(packageName: String): String? = runCatching {
        val pm = context.packageManager
        // runCatching turns an uninstalled package's NameNotFoundException into null.
        @Suppress("DEPRECATION")
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    }.getOrNull()

    /** Opens one of a session's allowed apps and closes the app list. */
    private fun launchApp(packageName: String) {
        // With no launch intent the list stays open and nothing starts.
        val launch = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        // The list is closed before the activity starts.
        running.update { it.copy(appsOpen = false) }
        // NEW_TASK is required to start an activity from an application context.
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The system Settings and default dialer packages, kept out of the app list. */
    private data class SystemApps(val settings: String?, val dialer: String?)

    private fun uiOf(
        state: FocusState,
        local: SetupLocal?,
        run: RunningLocal,
        view: WorkView,
        todos: List<FocusTodo>,
        apps: List<AppRow>,
        grants: FocusGrants,
        config: FridayConfig,
        day: LocalDate,
        nowMs: Long,
        peekMs: Long,
        phoneApp: String?,
        hold: () -> Float,
    ): FocusUi {
        val session = state.running
        val finished = state.finished
        /**
         * A running session wins over a finished one, which wins over setup. None is returned only
         * when all three are absent.
         */
        return when {
            session != null -> {
                val s = session
                // Falls back to the session label when there is no task id or the view has no such
                // task.
                val title = s.taskId?.let { view.task(TaskId(it))?.title } ?: s.label
                // The phone app goes first, and distinct removes its second copy when it is also
                // in the allowed list. The list is built only while it is open and is null
                // otherwise.
                val shown = if (run.appsOpen) {
                    // The label map is read once from the catalog's current value. Allowed
                    // packages missing from it are dropped by the mapNotNull below.
                    val byPkg = catalog.apps.value.associate { it.packageName to it.label }
                    (listOfNotNull(phoneApp) + s.allowed.sortedBy { byPkg[it] }).distinct().mapNotNull { pkg ->
                        byPkg[pkg]?.let { AppRow(pkg, it) }
                    }
                } else {
                    null
                }
                // The peek label shows only while showing() holds at the uptime clock, never
                // earlier than nowMs.
                FocusUi.Running(
                    session = s,
                    leftMs = state.leftMs,
                    switches = state.switches,
                    title = title,
                    emergencyLeft = state.emergencyLeft,
                    peek = run.peek?.takeIf { it.showing(SystemClock.uptimeMillis().coerceAtLeast(nowMs), peekMs) }?.label,
                    hold = run.hold,
                    apps = shown,
                    holdMs = hold,
                )
            }
            finished != null -> {
                val f = finished
                val taskId = f.taskId?.let { TaskId(it) }
                val task = taskId?.let { view.task(it) }
                // False when the task is missing as well as when it is done on [day].
                val taskOpen = task != null && !isDone(view, task, day)
                FocusUi.Finished(
                    session = f,
                    title = task?.title ?: f.label,
                    taskOpen = taskOpen,
                    callsStillOn = state.callsStillOn,
                    hold = state.held,
                )
            }
            local != null -> FocusUi.Setup(
                draft = local.draft,
                todos = todos,
                apps = apps,
                grants = grants,
                sheet = local.sheet,
                number = local.number,
                query = local.query,
                hold = local.hold,
                emergencyMax = config.presence.focus.emergency.maxPerDay,
                holdMs = hold,
                holdToArmShown = config.presence.focus.switches.enabled,
            )
            else -> FocusUi.None
        }
    }

    companion object {

        /** Measures the content [px] + [below] taller than the space given and shifts it up by [px];
         *  a no-op when both are zero or less. */
        internal fun Modifier.liftBy(px: Int, below: Int = 0): Modifier = if (px <= 0 && below <= 0) this else
            layout { measurable, constraints ->
                val tall = constraints.maxHeight + px + below
                // Example: maxHeight 800, px 100 and below 50 measure the child at exactly 950,
                // whatever its own min and max heights were.
                val child = measurable.measure(constraints.copy(minHeight = tall, maxHeight = tall))
                // The layout still reports the given size, so the extra height spills out
                // unclipped: the child covers -100 to 850 in the example.
                layout(constraints.maxWidth, constraints.maxHeight) { child.place(0, -px) }
            }

        /** Whether Focus shows its day or night light at [time].
         *  A valid [override] slot id wins; otherwise the slot comes from the countryside theme's
         *  [DaySlots], with wake and wind-down times from [prefs] (7:00 and 23:00 without them).
         *  Night and WindDown read as night, every other slot as day. */
        fun lightOf(config: FridayConfig, prefs: Prefs?, time: LocalTime, override: String?): FocusLight {
            // An override id that DaySlot doesn't know falls through to the computed slot.
            override?.let { DaySlot.fromId(it)?.let { s ->
                return if (s == DaySlot.Night || s == DaySlot.WindDown) FocusLight.Night else FocusLight.Day
            } }
            val wake = prefs?.let { ThemeLooks.wake(it, config) } ?: LocalTime.of(7, 0)
            val windDown = prefs?.let { ThemeLooks.windDown(it, config) } ?: LocalTime.of(23, 0)
            val slot = DaySlots.of(config.tokens.themes?.countryside?.slots).at(time, wake, windDown)
            return if (slot == DaySlot.Night || slot == DaySlot.WindDown) FocusLight.Night else FocusLight.Day
        }

        /**
         * The palette the Emergency control and its sheet render in: the dark "focused" mood palette
         * with ink, muted, tile and button ink taken from [look], plus the countryside theme's late
         * colour when it defines one.
         */
        internal fun emergencyPalette(config: FridayConfig, look: FocusLook): ResolvedPalette {
            // Tile keeps ink's RGB under alpha 0x1a, so ink 0xff203040 becomes 0x1a203040.
            val base = config.palette(MoodId("focused"), ColorScheme.Dark)
            // The countryside theme's late colour, if set and parseable.
            val contrast = config.tokens.themes?.countryside?.colors?.late?.let { FridayColor.parse(it) }
            // Each look colour must parse, or checkNotNull throws IllegalStateException. The Late
            // entry is left out when contrast is null.
            return base.with(
                listOfNotNull(
                    ColorRole.Ink to checkNotNull(FridayColor.parse(look.tokens.colors.ink)),
                    ColorRole.Muted to checkNotNull(FridayColor.parse(look.tokens.colors.muted)),
                    // Ink at about 10% alpha.
                    ColorRole.Tile to FridayColor((checkNotNull(FridayColor.parse(look.tokens.colors.ink)).argb and 0xffffff) or 0x1a000000),
                    ColorRole.BtnInk to checkNotNull(FridayColor.parse(look.tokens.colors.moss)),
                    contrast?.let { ColorRole.Late to it },
                ).toMap(),
            )
        }
    }
}
