package app.friday.nav

import app.friday.core.blocker.Blocker
import app.friday.core.config.FridayConfig
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.focus.FocusOrigin
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.launcher.HomeResets
import app.friday.feature.drawer.DrawerViewModel
import app.friday.feature.focus.page.FocusPageViewModel
import app.friday.feature.goals.GoalsViewModel
import app.friday.feature.home.HomeHostState
import app.friday.feature.home.HomeViewModel
import app.friday.feature.hub.HubViewModel
import app.friday.feature.notebook.NotebookViewModel
import app.friday.feature.screentime.ScreenTimeViewModel
import app.friday.feature.settings.SettingsDeps
import app.friday.feature.talk.TalkViewModel
import app.friday.feature.tasks.TasksViewModel
import app.friday.plan.PlanController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The dependencies of the navigation root, bundled into one value.
 */
class RootDeps(
    val homeViewModel: HomeViewModel,
    val drawerViewModel: DrawerViewModel,
    val homeHost: HomeHostState,
    val homeResets: HomeResets,
    val screenTimeViewModel: ScreenTimeViewModel,
    /** Builds the Settings deps for a given config. */
    val settings: (FridayConfig) -> SettingsDeps,
    val tasksViewModel: TasksViewModel? = null,
    val goalsViewModel: GoalsViewModel? = null,
    val showStatusBar: Flow<Boolean> = emptyFlow(),
    /** Status bar visibility used before [showStatusBar] emits. */
    val initialShowStatusBar: Boolean = false,
    val launcher: AppLauncher? = null,
    val blocker: Blocker? = null,
    val catalog: AppCatalog? = null,
    val prefs: PrefsRepository? = null,
    val lockRequests: MutableStateFlow<String?>? = null,
    val openRequests: MutableStateFlow<Destination?>? = null,
    val closeSettings: Flow<Unit>? = null,
    val onStack: ((delay: Int, dest: Destination) -> Unit)? = null,
    val talkViewModel: TalkViewModel? = null,
    val plan: PlanController? = null,
    val notebookViewModel: NotebookViewModel? = null,
    val hubViewModel: HubViewModel? = null,
    val notebookOn: Flow<Boolean> = emptyFlow(),
    val hubScene: Flow<String?> = emptyFlow(),
    val themes: ThemeRepository? = null,
    val focusPageViewModel: FocusPageViewModel? = null,
    val openFocusSetup: ((FocusOrigin) -> Unit)? = null,
)
