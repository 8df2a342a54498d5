package app.friday.nav

import android.text.format.DateFormat
import androidx.compose.animation.EnterExitState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.feature.home.TasksWayIn
import app.friday.feature.hub.HubNav
import app.friday.feature.hub.HubRoute
import app.friday.feature.hub.HubViewModel
import app.friday.feature.hub.SceneKind
import app.friday.feature.hub.SettingRowHit
import app.friday.feature.settings.SettingsSection
import app.friday.feature.settings.rememberShownSettings
import app.friday.feature.settings.title

/**
 * The Today hub entry, filled in from the app-scoped [RootDeps]: wires the hub's navigation callbacks
 * to [Destination]s and hands [HubRoute] the live flags it needs.
 */
@Composable
fun HubEntry(
    deps: RootDeps,
    hub: HubViewModel,
    config: FridayConfig,
    /** The ambient mood, handed on to [HubRoute]. */
    mood: MoodId,
    /** When off, the chat callbacks below do nothing. */
    chatOn: Boolean,
    open: (Destination) -> Unit,
) {
    // The Notebook flag, read live; seeded `false`.
    val notebookOn by deps.notebookOn.collectAsStateWithLifecycle(false)
    // The hub scene arrives as a name and resolves to the enum further down — null until it is known.
    val sceneName by deps.hubScene.collectAsStateWithLifecycle(null)
    // Read on each composition, so is24h follows the device's 12/24-hour setting.
    val context = LocalContext.current
    // Settled once the entry transition has finished.
    val animTransition = LocalNavAnimatedContentScope.current.transition
    // True only when the entry has finished and is not leaving: both states must be Visible, so
    // mid-enter or any exit (target PostExit) reads as unsettled.
    val settled = animTransition.currentState == EnterExitState.Visible &&
        animTransition.targetState == EnterExitState.Visible
    // The conversation model, only while chat is on; the chat/focusCheckin/prefill callbacks are no-ops without it.
    val talk = if (chatOn) deps.talkViewModel else null

    // hasNotebook depends only on the notebook model being present; the live Notebook flag goes
    // separately as notebookOn.
    HubRoute(
        viewModel = hub,
        config = config,
        roomMood = mood.value,
        notebook = deps.notebookViewModel != null,
        nav = HubNav(
            onChat = { talk?.let { open(Destination.Chat) } },
            onCheckin = {
                talk?.let {
                    // The model is told first and Chat opens second; the same order applies to
                    // prefill below.
                    it.focusCheckin()
                    open(Destination.Chat)
                }
            },
            onAsk = {
                talk?.let { talk ->
                    talk.prefill(it)
                    open(Destination.Chat)
                }
            },
            onTasks = { deps.tasksViewModel?.let { open(Destination.Tasks) } },
            onTask = { id ->
                deps.tasksViewModel?.let { tasks ->
                    open(Destination.Tasks)
                    // Tasks is opened first, then the same tasks model gets the Show way-in
                    // carrying the task id.
                    openTasks(tasks, TasksWayIn.Show(id))
                }
            },
            onGoals = { deps.goalsViewModel?.let { open(Destination.Goals) } },
            onGoal = { id -> deps.goalsViewModel?.let { open(Destination.Goal(id)) } },
            onFocus = {
                deps.focusPageViewModel?.let {
                    it.opened()
                    // Without a focus page model, this falls through to Settings, Locks section,
                    // with target "focus".
                    open(Destination.Focus)
                } ?: open(Destination.Settings(section = SettingsSection.Locks.id, row = "focus"))
            },
            onScreenTime = { open(Destination.ScreenTime) },
            onNotebook = { deps.notebookViewModel?.let { open(Destination.Notebook()) } },
            onSettings = { section, target -> open(Destination.Settings(section = section, row = target)) },
            onSignIn = { open(Destination.Settings(section = SettingsSection.You.id)) },
        ),
        // Null while the name is unknown or matches no scene.
        sceneOverride = sceneName?.let { name -> SceneKind.entries.find { it.name == name } },
        notebookForced = notebookOn,
        systemUses24Hour = DateFormat.is24HourFormat(context),
        settled = settled,
        settingRows = {
            // The settings Settings shows, mapped to hub search rows with their section ids and
            // localised section labels.
            val settings = remember(config) { deps.settings(config) }
            val resources = LocalResources.current
            rememberShownSettings(settings).map { setting ->
                SettingRowHit(
                    id = setting.id,
                    title = setting.title,
                    section = setting.section.id,
                    sectionTitle = setting.section.title(resources),
                    keywords = setting.keywords,
                )
            }
        },
    )
}
