package app.friday.nav

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.ui.NavDisplay
import app.friday.core.designsystem.FridayFrame
import app.friday.core.designsystem.MoodTheme
import app.friday.core.model.AppKey

// Saves the back stack as one string per destination. Destinations with an
// argument write it after a "Name:" prefix; the rest write their class name.
// Anything unknown restores as Home, and an empty stack restores to Home alone.
val StackSaver: Saver<SnapshotStateList<Destination>, Any> = listSaver(
    save = { stack ->
        stack.map {
            // Plain destinations are matched back by their simple class name, so renaming one
            // makes stacks saved earlier restore it as Home.
            when (it) {
                is Destination.Lock -> "Lock:${it.packageName}"
                is Destination.Ask -> "Ask:${it.key.encode()}"
                is Destination.Notebook -> "Notebook:${it.day.orEmpty()}"
                is Destination.Goal -> "Goal:${it.id}"
                is Destination.Settings -> saved(it)
                else -> it::class.simpleName.orEmpty()
            }
        }
    },
    restore = { saved ->
        mutableStateListOf<Destination>().apply {
            for (s in saved) when {
                // Only the first prefix is removed, so a package name that itself contains colons
                // comes back whole.
                s.startsWith("Lock:") -> add(Destination.Lock(s.removePrefix("Lock:")))
                // A key that no longer decodes is dropped.
                s.startsWith("Ask:") -> AppKey.decode(s.removePrefix("Ask:"))?.let { add(Destination.Ask(it)) }
                s.startsWith("Goal:") -> add(Destination.Goal(s.removePrefix("Goal:")))
                // An empty day restores as no day.
                s.startsWith("Notebook:") -> add(Destination.Notebook(s.removePrefix("Notebook:").ifEmpty { null }))
                s == Destination.ScreenTime::class.simpleName -> add(Destination.ScreenTime)
                s.startsWith("Settings:") -> add(settingsOf(s.removePrefix("Settings:")))
                // A bare "Settings" with no argument restores as default Settings.
                s == "Settings" -> add(Destination.Settings())
                s == Destination.Tasks::class.simpleName -> add(Destination.Tasks)
                s == Destination.TasksCard::class.simpleName -> add(Destination.TasksCard)
                s == Destination.Goals::class.simpleName -> add(Destination.Goals)
                s == Destination.Chat::class.simpleName -> add(Destination.Chat)
                s == Destination.Hub::class.simpleName -> add(Destination.Hub)
                s == Destination.Focus::class.simpleName -> add(Destination.Focus)
                else -> add(Destination.Home)
            }
            // This also catches a stack whose only entries were Ask keys that failed to decode, so
            // the restored stack is never empty.
            if (isEmpty()) add(Destination.Home)
        }
    },
)

@Composable
fun FridayRoot(deps: RootDeps) {
    // Both flows stop collecting while the lifecycle is below STARTED, and the theme keeps the
    // last values.
    val config by deps.homeViewModel.config.collectAsStateWithLifecycle()
    val mood by deps.homeViewModel.mood.collectAsStateWithLifecycle()

    MoodTheme(config = config, mood = mood) {
        FridayFrame { FridayNav(deps) }
    }
}

private const val SHEET_MS = 500

/**
 * Same curve as SharedEase, but changing one does not change the other.
 */
private val SheetEase = CubicBezierEasing(.3f, .9f, .3f, 1f)

private const val HOME_UNDER_CHAT = .999f

private const val POP_FADE_MS = 220
private const val SHARED_FADE_MS = 200
private const val PLAN_NEEDS_CHAT = "The plan opens in the chat, which this build doesn't have. Not today still works."
private const val SCREEN_TIME_BOUNDS = "screen-time"
private const val SHARED_MS = 450
/**
 * Forward, pop and predictive-back pop each set their own spec, merged into one metadata map.
 */
private val ChatTransitions =
    NavDisplay.transitionSpec(::chatTransitionSpec) +
        NavDisplay.popTransitionSpec(::chatPopTransitionSpec) +
        NavDisplay.predictivePopTransitionSpec(::chatPredictivePopTransitionSpec)

private val SharedCorner = 28.dp

private val SharedEase = CubicBezierEasing(.3f, .9f, .3f, 1f)
