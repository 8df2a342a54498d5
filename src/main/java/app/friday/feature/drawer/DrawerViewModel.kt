/*
 * Keeps a drawer index up to date and acts on taps: four upstream flows are merged off the main
 * thread into a DrawerIndex that the UI collects, while the launch, ask-answer, quick-action and
 * work-profile calls each run in a viewModelScope coroutine. One-shot user messages from those
 * calls go into one buffered channel and reach the UI through messages. rememberDrawerCallbacks
 * gathers the view model's state and methods into a single DrawerCallbacks bundle, together with a
 * usage ranker that reads today's minutes per app.
 */
package app.friday.feature.drawer

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope

import app.friday.core.blocker.Blocker
import app.friday.core.blocker.RestrictionMapper
import app.friday.core.config.BlockerConfig
import app.friday.core.data.config.ConfigRepository
import app.friday.core.launcher.AppAction
import app.friday.core.launcher.AppActionResolver
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.launcher.Favourites
import app.friday.core.launcher.LaunchResult
import app.friday.core.launcher.QuietModeResult
import app.friday.core.launcher.WorkProfileController
import app.friday.core.model.LaunchSource
import app.friday.core.model.LaunchableAppUi
import app.friday.core.notifications.NotificationCounts
import app.friday.domain.blocker.singularizeOne

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the app drawer: the app index with blocker restrictions, and launching through
 * [AppLauncher].
 */
class DrawerViewModel
/**
 * Hilt injects every dependency; usage is public so that rememberDrawerCallbacks can read its
 * changes and minutes.
 */
@Inject
constructor(
    catalog: AppCatalog,
    private val launcher: AppLauncher,
    private val actions: AppActionResolver,
    private val workProfile: WorkProfileController,
    private val favourites: Favourites,
    val usage: UsageRanker,
    private val blocker: Blocker,
    restrictions: RestrictionMapper,
    notifications: NotificationCounts,
    private val config: ConfigRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val ownPackage = context.packageName

    // combine emits only after each source has emitted once, so usage.changes gets a leading 0L.
    // The usage and notification values are ignored in the lambda and serve only as recompute
    // triggers. WhileSubscribed(0) stops upstream as soon as the last collector leaves, and
    // DrawerIndex.empty is the value before the first result.
    val index =
        combine(
                catalog.apps,
                blocker.state,
                usage.changes.onStart { emit(0L) },
                notifications.state,
            ) { apps, state, _, _ ->
                DrawerIndex.of(
                    apps.map { app ->
                        val appState = state.states[app.packageName]
                        // A package with no entry in states or rules yields null here, and that
                        // null is passed on to the restriction mapper.
                        val timeRule = state.rules[app.packageName]
                        // Read fresh from the ranker on each recompute rather than taken from the
                        // combined usage value.
                        val usageMs = usage.activeTodayMs(app.key)
                        LaunchableAppUi(
                            app,
                            restrictions.map(appState, timeRule, usageMs, app.key),
                        )
                    },
                    ownPackage,
                )
            }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(0), DrawerIndex.empty)

    // Messages queue until collected and each one reaches a single collector; trySend drops a
    // message when the buffer is full, whereas send suspends.
    private val _messages = Channel<String>(Channel.BUFFERED)

    val messages: Flow<String> = _messages.receiveAsFlow()

    val dockLimit: StateFlow<Int> = favourites.limit

    /** The actions available for [app]. */
    suspend fun actionsFor(app: DrawerApp): List<AppAction> = actions.actionsFor(app.app)

    // Fire-and-forget; only a Failed result produces a user message, and Denied and Ask are
    // absorbed silently here.
    fun launch(
        app: DrawerApp,
        source: LaunchSource,
        bounds: Rect?,
        view: View?,
    ) {
        viewModelScope.launch {
            when (launcher.launch(app.key, source, bounds, view)) {
                LaunchResult.Started -> Unit
                is LaunchResult.Denied -> Unit
                is LaunchResult.Failed -> _messages.trySend(context.getString(R.string.drawer_launch_failed, app.label))
                is LaunchResult.Ask -> Unit
            }
        }
    }

    /**
     * Grants [app] an ask budget of [minutes], then launches it. On a successful launch the
     * configured ask-return copy is shown.
     */
    fun answer(app: DrawerApp, minutes: Int) {
        // A non-positive answer neither grants budget nor launches.
        if (minutes <= 0) return
        // The budget is granted before the coroutine starts, so the launch below runs after the
        // grant.
        blocker.grantAsk(app.key.packageName, minutes)
        viewModelScope.launch {
            // Called with only the key and source, without bounds or view.
            when (launcher.launch(app.key, LaunchSource.Drawer)) {
                LaunchResult.Started -> {
                    // getValue throws if the askReturn label is missing. For example, with label
                    // Maps and minutes 5, {app} becomes Maps and {n} becomes 5 before
                    // singularizeOne is applied.
                    val copy = config.config.value.presence.blocker.copy.labels.getValue("askReturn")
                    _messages.send(copy.replace("{app}", app.label).replace("{n}", minutes.toString()).singularizeOne())
                }
                else -> Unit
            }
        }
    }

    /** The configured blocker settings, including the ask dialog copy. */
    val askConfig: BlockerConfig
        get() = config.config.value.presence.blocker

    /**
     * Runs the tapped quick action, then surfaces a message about its outcome.
     *
     * If a [report]er is given, the message goes to it instead of [messages].
     */
    fun runAction(
        app: DrawerApp,
        action: AppAction,
        report: ((String) -> Unit)? = null,
    ) {
        viewModelScope.launch {
            val ok = action.run()
            val message =
                when {
                    // The first matching branch wins, so failed favourite or block actions fall
                    // through to the generic failure text. Successful actions with other ids give
                    // null and no message.
                    action.id == ID_FAVOURITE_ADD && ok -> context.getString(R.string.drawer_fav_added, app.label)
                    action.id == ID_FAVOURITE_REMOVE && ok -> context.getString(R.string.drawer_fav_removed, app.label)
                    // The lambda form inserts the label literally, so characters such as $ in an
                    // app label are not read as group references.
                    action.id == "blocker:block" && ok ->
                        Regex("\\{app\\}").replace(
                            config.config.value.presence.blocker.copy.labels.getValue("blockToast"),
                        ) { app.label }
                    !ok -> context.getString(R.string.drawer_action_failed)
                    else -> null
                }
            if (message != null) {
                // A supplied reporter takes the message instead of the shared channel.
                if (report != null) report(message) else _messages.trySend(message)
            }
        }
    }

    /** Asks the system to turn on the work profile that [app] belongs to. */
    fun turnOnWork(app: DrawerApp) {
        viewModelScope.launch {
            val message =
                when (workProfile.setQuietMode(app.key.userSerial, true)) {
                    QuietModeResult.Requested -> context.getString(R.string.drawer_work_turning_on)
                    QuietModeResult.AwaitingCredential -> null
                    QuietModeResult.OpenedSettings -> context.getString(R.string.drawer_work_settings)
                    QuietModeResult.Failed -> context.getString(R.string.drawer_work_failed)
                }
            if (message != null) _messages.trySend(message)
        }
    }

    // Compared against AppAction.id in runAction.
    private companion object {
        const val ID_FAVOURITE_ADD = "favourite:add"
        const val ID_FAVOURITE_REMOVE = "favourite:remove"
    }
}

/**
 * Call from composition; the returned bundle is rebuilt only when one of its remember keys
 * changes.
 */
@Composable
fun rememberDrawerCallbacks(
    viewModel: DrawerViewModel,
    autoSearchKeyboard: Boolean = false,
    autoLaunchDelayMs: Int = 0,
    onFriday: (FridayChip) -> Unit = {},
): DrawerCallbacks {
    // Kept as the State object so that DrawerCallbacks reads the current index itself, and the
    // bundle is not rebuilt on each index update.
    val index = viewModel.index.collectAsStateWithLifecycle()
    // Delegated, so a new limit value changes a remember key and rebuilds the bundle.
    val dockLimit by viewModel.dockLimit.collectAsStateWithLifecycle()
    // Re-rank when today's usage changes. Re-create the ranker then (cheap),
    // and read the stamp inside it to force the dependency.
    val stamp = viewModel.usage.changes.collectAsStateWithLifecycle(initialValue = 0L)
    // Keyed on the view model and the stamp State object; the lambda reads stamp.value each time
    // it ranks.
    val ranker = remember(viewModel, stamp) {
        UsageRanker { key ->
            stamp.value
            viewModel.usage.minutesToday(key)
        }
    }
    return remember(viewModel, index, ranker, dockLimit, autoSearchKeyboard, autoLaunchDelayMs, onFriday) {
        // onAction drops the reporter so its messages go to the shared flow, while
        // onActionReporting passes one through. askConfig is read once, when the bundle is built.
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
