package app.friday.share

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.friday.applyWindowOrientation
import app.friday.core.common.TimeSource
import app.friday.core.config.MoodOverrides
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.work.TimeTicker
import app.friday.core.designsystem.FridayFrame
import app.friday.core.designsystem.KeyRules
import app.friday.core.designsystem.MoodTheme
import app.friday.domain.presence.MoodEngine
import app.friday.domain.presence.MoodMemory
import app.friday.domain.presence.PresencePrefs
import app.friday.domain.presence.parseTimeOfDay
import app.friday.feature.tasks.TasksRoute
import app.friday.feature.tasks.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The share target: a share lands here, shows the add sheet already filled
 * from the shared content, and the activity finishes once the sheet closes.
 */
@AndroidEntryPoint
class ShareActivity : Hilt_ShareActivity() {

    @Inject lateinit var configs: ConfigRepository
    @Inject lateinit var prefsRepository: PrefsRepository
    @Inject lateinit var engine: MoodEngine
    @Inject lateinit var moodMemory: MoodMemory
    @Inject lateinit var ticker: TimeTicker
    @Inject lateinit var time: TimeSource

    private val tasks: TasksViewModel by viewModels()

    /** Loaded once in [onCreate], before the content is set. */
    private var prefs: Prefs? = null

    /**
     * Hardware keys that [KeyRules] treats as Back go back: the press is
     * tracked on key down and dispatched as Back on key up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyRules.goesBack(keyCode, event.metaState)) {
            // Tracking the press is what makes isTracking true on the matching key up, so without
            // it the key up below would never dispatch Back.
            event.startTracking()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyRules.goesBack(keyCode, event.metaState)) {
            // A key up that was not tracked, or whose press was canceled, is still consumed so it
            // never reaches the default handling, but it does not go back.
            if (event.isTracking && !event.isCanceled) onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowOrientation()

        // labelOf is passed so the prefill can name the sharing package by its label.
        val prefill = ShareIntents.prefill(intent, referrer, packageName, ::labelOf)

        // Nothing usable was shared: close instead of showing the sheet.
        if (prefill == null) {
            finish()
            return
        }

        // Open the sheet only on first creation, not on recreation.
        if (savedInstanceState == null) tasks.openAdd(prefill)

        enableEdgeToEdge()
        // The content is set only after both loads finish, so the first composition already sees
        // the loaded config and prefs.
        lifecycleScope.launch {
            configs.load()
            prefs = prefsRepository.load()
            setContent { Content() }
        }
    }

    @Composable
    private fun Content() {
        val config by configs.config.collectAsStateWithLifecycle()
        // Starting from the current tick lets the first frame compute a mood without waiting for
        // the ticker to emit.
        val tick by ticker.ticks.collectAsStateWithLifecycle(initialValue = ticker.current())
        // Mood is recomputed only when config or the tick changes, and time.now() is read at that
        // moment, so it stays fixed between ticks.
        val mood = remember(config, tick) {
            val p = prefs
            moodMemory.moodAt(
                now = time.now(),
                zone = tick.zone,
                prefs = PresencePrefs(
                    windDown = parseTimeOfDay(p?.windDown),
                    wake = parseTimeOfDay(p?.wake),
                    override = MoodOverrides.resolve(p?.moodOverride, config),
                ),
                config = config,
                engine = engine,
            )
        }

        // Dismissing the sheet ends the share.
        LaunchedEffect(tasks) {
            // The effect is keyed on the view model, so it is not restarted when config or mood
            // recompose.
            ShareIntents.awaitSheetClosed(tasks.ui)
            finish()
        }

        MoodTheme(config = config, mood = mood) {
            FridayFrame {
                TasksRoute(
                    viewModel = tasks,
                    config = config,
                    mood = mood,
                    onBack = ::finish,
                    onOpenGoals = {},
                )
            }
        }
    }

    /** The label of the given package, or null when it cannot be resolved. */
    private fun labelOf(packageName: String): String? = try {
        packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
