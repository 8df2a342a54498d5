package app.friday.feature.drawer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun rememberDrawerCallbacks(
    viewModel: DrawerViewModel,
    autoSearchKeyboard: Boolean = false,
    autoLaunchDelayMs: Int = 0,
    onFriday: (FridayChip) -> Unit = {},
): DrawerCallbacks {
    // Kept as a State rather than unwrapped, so index updates reach readers of the callbacks
    // without rebuilding them.
    val index = viewModel.index.collectAsStateWithLifecycle()
    val dockLimit by viewModel.dockLimit.collectAsStateWithLifecycle()
    // Re-rank when today's usage changes. Re-create the ranker then (cheap),
    // and read the stamp inside it to force the dependency.
    val stamp = viewModel.usage.changes.collectAsStateWithLifecycle(initialValue = 0L)
    val ranker = remember(viewModel, stamp) {
        UsageRanker { key ->
            stamp.value
            viewModel.usage.minutesToday(key)
        }
    }
    // Rebuilt whenever any key changes; a new onFriday lambda passed on each recomposition
    // rebuilds this every time.
    return remember(viewModel, index, ranker, dockLimit, autoSearchKeyboard, autoLaunchDelayMs, onFriday) {
        DrawerCallbacks(
            index = index,
            usage = ranker,
            onLaunch = viewModel::launch,
            loadActions = viewModel::actionsFor,
            onAction = { app, action -> viewModel.runAction(app, action) },
            onActionReporting = viewModel::runAction,
            onTurnOnWork = viewModel::turnOnWork,
            messages = viewModel.messages,
            dockSize = dockLimit,
            autoSearchKeyboard = autoSearchKeyboard,
            autoLaunchDelayMs = autoLaunchDelayMs,
            askConfig = viewModel.askConfig,
            onAnswer = viewModel::answer,
            onFriday = onFriday,
        )
    }
}
