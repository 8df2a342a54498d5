package app.friday.feature.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.DistractingList
import app.friday.core.config.ThemeId
import app.friday.core.data.prefs.Prefs
import app.friday.core.designsystem.FridayColumn
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.pageMargin
import app.friday.domain.work.rules.WorkDay
import kotlinx.coroutines.launch
import java.time.LocalTime

/** Page edge of the root settings page, where the section cards sit. */
val CardMargin = 12.dp

/**
 * The settings screen and its sub-pages.
 *
 * [blockingSetup] is the arrival mode where the blocking setup starts on its
 * own, once; the scroll to [target] is skipped in that mode.
 */
@Composable
fun SettingsScreen(
    deps: SettingsDeps,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    blockingSetup: Boolean = false,
    forFocus: Boolean = false,
    target: SettingsTarget? = null,
    onOpenFocus: (() -> Unit)? = null,
) {
    // Saved across configuration changes, so a rotation keeps the open sub-page.
    var page by rememberSaveable { mutableStateOf(Page.Root) }

    // Enabled only off the root page. On the root page system back passes through to whatever sits
    // outside this screen. On a sub-page it returns to the root, just as the title-row back does.
    BackHandler(enabled = page != Page.Root) { page = Page.Root }

    // Built here rather than inside RootPage, because RootPage leaves the composition while a
    // sub-page is open. Its query, scroll and pane choice would otherwise be lost on return.
    val root = rememberRootState(target)
    val loaded = rememberLoaded(deps)

    // `blockingSetup` stays true on every composition, but the auto-start is a
    // one-shot default, so latch it once the composition has been applied.
    val startSetup = blockingSetup && !root.setupShown.value
    // The flag stays false until the composition is applied. After that, every later composition
    // sees `startSetup` as false.
    if (startSetup) SideEffect { root.setupShown.value = true }

    // The countryside theme brings its own Settings colours.
    val initialTheme = remember { deps.initialTheme() }
    // The remembered initial theme is read once per screen entry and serves until the flow emits.
    val theme by deps.theme.collectAsStateWithLifecycle(initialValue = initialTheme)
    // `null` when the theme is not Countryside, or when the config has no countryside colours.
    val colors = remember(theme, deps.config) {
        if (theme == ThemeId.Countryside) {
            SettingsColors.of(deps.config.tokens.themes?.countryside?.colors)
        } else {
            null
        }
    }

    val kind = currentWindow.kind
    // The two-pane fork: a settings detail page keeps the one-column shell
    // whole, exactly as on the phone.
    val twoPane = kind == WindowKind.LandscapeWide && page == Page.Root

    SettingsTheme(colors) {
        // Debug utilities own their own layout; keeping that screen outside the
        // settings column lets it use the wide window directly.
        val debug = deps.debug
        // With `debug` null this branch is skipped, and Galleries falls through to the framed
        // screen below. `return@SettingsTheme` keeps the Surface and frame from composing around
        // the galleries.
        if (page == Page.Galleries && debug != null) {
            if (kind.wide) {
                FridayColumn { debug.galleries { page = Page.Root } }
            } else {
                debug.galleries { page = Page.Root }
            }
            return@SettingsTheme
        }

        Surface(
            modifier = modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            // Pages without a title of their own use the settings title, including Root.
            val title = stringResource(
                when (page) {
                    Page.Licences -> R.string.licences_title
                    Page.KnownLimits -> R.string.known_limits_title
                    Page.FakeData -> R.string.debug_fake_data
                    Page.DistractingApps -> R.string.distracting_apps_title
                    else -> R.string.settings_title
                },
            )
            // Every sub-page shares one back description. Only the root page has its own.
            val backDescription = stringResource(
                if (page == Page.Root) {
                    R.string.settings_back_description
                } else {
                    R.string.settings_back_licences
                },
            )
            // Mirrors the BackHandler above. Only the root page hands back to the caller.
            SettingsFrame(
                title = title,
                onBack = {
                    if (page == Page.Root) onBack() else page = Page.Root
                },
                backDescription = backDescription,
                // Two-pane pages run to the frame edge.
                margin = when {
                    // Two-pane is checked first, so a wide root page gets no margin rather than
                    // CardMargin.
                    twoPane -> 0.dp
                    page == Page.Root -> CardMargin
                    else -> pageMargin
                },
                body = when {
                    twoPane -> SettingsPanes.Body
                    // Wide windows that are not two-pane cap the body at one column. Narrow
                    // windows leave it uncapped.
                    kind.wide -> FridayWide.oneColumn
                    else -> null
                },
            ) {
                when (page) {
                    Page.Licences -> LicencesScreen()
                    Page.KnownLimits -> KnownLimitsPage(deps)
                    Page.FakeData -> Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                    ) {
                        // Renders an empty scrolling column when the debug set has no fake-data
                        // screen.
                        debug?.fakeData?.invoke()
                    }
                    // With no distracting list this page composes nothing under the title.
                    Page.DistractingApps -> deps.distracting?.let { list ->
                        DistractingAppsRoute(deps, list)
                    }
                    else -> RootPage(
                        deps = deps,
                        root = root,
                        loaded = loaded,
                        startSetup = startSetup,
                        target = target.takeIf { !blockingSetup },
                        twoPane = twoPane,
                        nav = RootNav(
                            onOpenLicences = { page = Page.Licences },
                            onOpenKnownLimits = { page = Page.KnownLimits },
                            onOpenApps = { page = Page.DistractingApps },
                            onOpenDebug = { page = it },
                            onOpenFocus = onOpenFocus,
                            leaveForFocus = onBack.takeIf { forFocus },
                        ),
                    )
                }
            }
        }
    }
}

/** Navigation callbacks for the root page. */
private class RootNav(
    val onOpenLicences: () -> Unit,
    val onOpenKnownLimits: () -> Unit,
    val onOpenApps: () -> Unit,
    val onOpenDebug: (Page) -> Unit,
    val onOpenFocus: (() -> Unit)?,
    val leaveForFocus: (() -> Unit)?,
)

/**
 * Title row over a padded page body. [body], when set, caps the width of the
 * title row and the body through `fridayBody`.
 */
@Composable
fun SettingsFrame(
    title: String,
    onBack: () -> Unit,
    backDescription: String,
    margin: Dp = pageMargin,
    body: Dp? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    /**
     * The same cap goes on the title row and the body, so both share one width and line up.
     */
    val bodyCap = if (body != null) Modifier.fridayBody(body) else Modifier
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeDrawing),
    ) {
        FridayTitleRow(
            title = title,
            onBack = onBack,
            modifier = bodyCap,
            backDescription = backDescription,
        )
        // `weight(1f)` gives the body only the height left under the title row, so scrolling
        // content gets a bounded height. The padding is applied after the cap, so the margin sits
        // inside the capped width.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(bodyCap)
                .padding(horizontal = margin),
        ) { content() }
    }
}

/** The root page's presentation state, hoisted so that opening a sub-page and
 *  coming back keeps the place. */
@Stable
private class RootState(
    val query: MutableState<String>,
    val scroll: ScrollState,
    /** Whether the scroll to the target has happened; saved per target, so a
     *  new target scrolls again. */
    val arrived: MutableState<Boolean>,
    /** Latched when the blocking setup has started on its own. */
    val setupShown: MutableState<Boolean>,
    /** Which section the two-pane layout keeps open. */
    val panes: PaneMemory,
)

@Composable
private fun rememberRootState(target: SettingsTarget?): RootState {
    val query = rememberSaveable { mutableStateOf("") }
    val scroll = rememberScrollState()
    /**
     * Keyed on `target`, so arriving for a different target resets this to false and scrolls
     * again.
     */
    val arrived = rememberSaveable(target) { mutableStateOf(false) }
    val setupShown = rememberSaveable { mutableStateOf(false) }
    val panes = rememberSaveable(saver = PaneMemory.Saver) { PaneMemory() }
    /**
     * Rebuilt only when one of the holders changes, which in practice means when `target` changes.
     */
    return remember(query, scroll, arrived, setupShown, panes) {
        RootState(query, scroll, arrived, setupShown, panes)
    }
}

/** The Flow subscriptions the root groups read. `null` means "not yet loaded"
 *  — a guard in this one place, not at every call site. */
private class Loaded(
    val prefs: Prefs?,
    val account: AccountState?,
    val notebookOn: Boolean,
)

@Composable
private fun rememberLoaded(deps: SettingsDeps): Loaded {
    /**
     * `prefs` and `account` stay null until their first emission. `notebookOn` reads as false
     * until then.
     */
    val prefs by deps.prefs.prefs.collectAsStateWithLifecycle(initialValue = null)
    val account by deps.account.account.collectAsStateWithLifecycle(initialValue = null)
    val notebookOn by deps.notebookOn.collectAsStateWithLifecycle(initialValue = false)
    return Loaded(prefs, account, notebookOn)
}

@Composable
private fun RootPage(
    deps: SettingsDeps,
    root: RootState,
    loaded: Loaded,
    startSetup: Boolean,
    target: SettingsTarget?,
    twoPane: Boolean,
    nav: RootNav,
) {
    val prefs = loaded.prefs
    val account = loaded.account
    val notebookOn = loaded.notebookOn

    val blocking = rememberBlockingFlow(deps, startSetup, nav.leaveForFocus)
    val permissions = rememberPermissionState(deps)
    val resources = LocalResources.current
    val labels = deps.config.presence.blocker.copy.labels
    // Rebuild the search index when the resources or the labels change.
    val entries = remember(resources, labels) { SettingsIndex.entries(resources, labels) }

    val query = root.query
    // Which groups exist right now; the page state reads it live.
    val visibility = rememberUpdatedState(
        SettingsVisibility(
            prefs != null,
            account != null,
            account is AccountState.SignedIn,
            notebookOn,
            blocking != null,
            deps.distracting != null,
            permissions.blockerPaused,
            deps.debug != null,
        ),
    )
    // Keyed on `entries` alone. Query and visibility arrive as State holders, so their changes
    // reach the page without a rebuild.
    val page = remember(entries) { SettingsPageState(entries, query, visibility) }
    val scroll = root.scroll

    // Scroll to what the user arrived for — once, and only after the prefs
    // and the account have loaded.
    ScrollToTarget(
        page,
        scroll,
        target = target,
        arrived = root.arrived.value,
        onArrive = { root.arrived.value = true },
        ready = prefs != null && account != null,
    )

    // Whether access needed attention when the page first opened.
    val startedMissing = rememberSaveable { permissions.needsAttention }
    val way = PaneMemory.wayKey(target)
    val open = root.panes.open(
        default = page.panesDefault(target, startedMissing),
        way = way,
        listed = page.listed(),
    )
    // The detail pane exists only two-pane.
    val shownOpen = open.takeIf { twoPane }
    // Runs during the first composition, so children composed in that pass already see the open
    // section. The SideEffect below then applies each later value once the composition is
    // committed.
    remember(page) { page.apply { this.open = shownOpen } }
    SideEffect { page.open = shownOpen }

    // Keep the reading place across the one-pane ↔ two-pane switch.
    if (currentWindow.kind.wide) {
        // Only wide windows can switch between one and two panes.
        KeepPlaceOnResize(
            page = page,
            scroll = root.scroll,
            memory = root.panes,
            twoPane = twoPane,
            open = open,
            way = way,
        )
    }

    CompositionLocalProvider(LocalSettingsPage provides page) {
        val search: @Composable (Modifier) -> Unit = { modifier ->
            SearchField(
                query = query.value,
                name = stringResource(R.string.settings_search),
                onChange = { query.value = it },
                modifier = modifier,
            )
        }

        // Each section composes once: in the single column or in the detail
        // pane, never both.
        val sections: @Composable () -> Unit = {
            val accessFirst = startedMissing && !page.searching
            if (accessFirst) AccessSection(deps, permissions)
            if (prefs != null) {
                // Preference sections are absent until prefs load, so search and scrolling see
                // only the sections present.
                PreferenceSections(deps, prefs, account, notebookOn, blocking, nav)
            }
            if (!accessFirst) AccessSection(deps, permissions)
            AboutSection(deps, nav.onOpenLicences)
            if (deps.debug != null) DebugSection(deps, nav.onOpenDebug)
        }

        // Shared by the single column and the detail pane. In two-pane the search field lives in
        // the index header, so `wantSearch` is false.
        val phoneContent = @Composable { modifier: Modifier, wantSearch: Boolean ->
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(scroll)
                    .onGloballyPositioned { page.content = it }
                    .padding(bottom = FridaySpacing.xxl),
            ) {
                if (wantSearch) search(Modifier.padding(top = FridaySpacing.s))
                if (page.nothingFound()) NothingFound()
                sections()
            }
        }

        if (twoPane) {
            // Two-pane: the section index with the search field on one side,
            // the open section's rows on the other.
            val scope = rememberCoroutineScope()
            SettingsPanes(
                list = { modifier ->
                    // No section is marked active while searching.
                    val active = open.takeUnless { page.searching }
                    val defects = permissions.offCount
                    SectionList(
                        page = page,
                        open = active,
                        accessFirst = startedMissing,
                        accessNote = defects,
                        onOpen = { section ->
                            query.value = ""
                            root.panes.select(section, way)
                            scope.launch { scroll.scrollToTop() }
                        },
                        modifier = modifier,
                        search = search,
                    )
                },
                section = { phoneContent(it, false) },
            )
        } else {
            phoneContent(Modifier, true)
        }
    }
}

/** The preference groups, each its own section. */
@Composable
private fun PreferenceSections(
    deps: SettingsDeps,
    prefs: Prefs,
    account: AccountState?,
    notebookOn: Boolean,
    blocking: BlockingFlow?,
    nav: RootNav,
) {
    val scope = rememberCoroutineScope()
    // A stored preference wins; otherwise follow the device's setting.
    val use24Hour = prefs.use24Hour ?: deps.systemUses24Hour()
    val edits = rememberDayEdits(deps)
    val wake = WorkDay.wake(
        prefs.wake,
        deps.config.presence.thresholds.wake,
    )
    // Fallback order: stored value, then the configured threshold, then 23:00. If both strings
    // fail to parse, 23:00 is used.
    val windDown = parseStoredTime(prefs.windDown)
        ?: parseStoredTime(deps.config.presence.thresholds.windDown)
        ?: LocalTime.of(23, 0)

    YouSection(
        deps,
        prefs,
        account,
        onSetName = { name -> scope.launch { setName(deps, name.orEmpty()) } },
    )
    // Off whenever there is no distracting list or the notebook is on.
    val gateOn = deps.distracting != null && !notebookOn
    // Each edit passes the other bound's current value: a wake edit carries the wind-down, and a
    // wind-down edit carries the wake.
    val onWake: (LocalTime) -> Unit = { value -> edits.wake(value, windDown) }
    val onWindDown: (LocalTime) -> Unit = { value -> edits.windDown(wake, value) }
    DaySection(
        deps,
        prefs,
        use24Hour = use24Hour,
        showNotes = gateOn,
        actions = DayActions(
            onWake = onWake,
            onWindDown = onWindDown,
            onNotes = edits::notes,
        ),
    )
    LooksSection(
        prefs = prefs,
        deps = deps,
        onSetTheme = { themeId -> scope.launch { setTheme(deps, themeId.value) } },
        onSetMood = { mood -> scope.launch { setMoodOverride(deps, mood) } },
    )
    HomeSection(
        deps = deps,
        prefs = prefs,
        blocking = blocking,
        actions = HomeActions(
            onSetUse24Hour = { on -> scope.launch { setUse24Hour(deps, on) } },
            onSetShowStatusBar = { on -> scope.launch { setShowStatusBar(deps, on) } },
            onSetSwipeLeftAction = { action -> scope.launch { setSwipeLeftAction(deps, action) } },
            onSetSwipeRightAction = { action -> scope.launch { setSwipeRightAction(deps, action) } },
            onSetDoubleTapLock = { on -> scope.launch { setDoubleTapLock(deps, on) } },
            onSetAutoSearchKeyboard = { on -> scope.launch { setAutoSearchKeyboard(deps, on) } },
            onSetAutoLaunchDelayMs = { delay -> scope.launch { setAutoLaunchDelayMs(deps, delay) } },
        ),
    )
    // `gate` is null when there is no distracting list.
    val gate = deps.distracting?.let { list ->
        val apps by list.apps.collectAsStateWithLifecycle(initialValue = null)
        // Live blocker state: whether a strict commitment is running now.
        val strict = deps.blocker?.state?.collectAsStateWithLifecycle()?.value?.commitment?.strict ?: false
        GateActions(
            appCount = apps?.count { it.on },
            strictRunning = strict,
            onFocus = { level -> scope.launch { deps.applyFocusLevel(level) } },
            onGate = edits::gate,
            onOpenApps = nav.onOpenApps,
            onOpenFocus = nav.onOpenFocus,
        )
    }
    LocksSection(prefs, gate, blocking, nav.onOpenKnownLimits)
}

/** Licences and the build — static facts about this install. */
@Composable
private fun AboutSection(
    deps: SettingsDeps,
    onOpenLicences: () -> Unit,
) = SectionCard(SettingsSection.About) {
    SettingItem("licences") {
        SettingRow(
            title = stringResource(R.string.licences_title),
            summary = stringResource(R.string.licences_summary),
            enabled = true,
            onClick = onOpenLicences,
        )
    }
    SettingItem("version") {
        SettingRow(
            title = stringResource(R.string.version_title),
            summary = stringResource(R.string.version_value, deps.version.name, deps.version.code),
        )
    }
}

/** Debug utilities; composed only when [SettingsDeps.debug] is present. */
@Composable
private fun DebugSection(
    deps: SettingsDeps,
    onOpenDebug: (Page) -> Unit,
) = SectionCard(SettingsSection.Debug) {
    SettingItem("debug") {
        SettingRow(
            title = stringResource(R.string.debug_fake_data),
            enabled = true,
            onClick = { onOpenDebug(Page.FakeData) },
        )
        SettingRow(
            title = stringResource(R.string.debug_galleries),
            enabled = true,
            onClick = { onOpenDebug(Page.Galleries) },
        )
        DebugBlocking(deps)
    }
}

/** The distracting-app picker — [list] proven non-null by the caller's
 *  `?.let`. The list streams in as an empty first paint, then rows. */
@Composable
private fun DistractingAppsRoute(
    deps: SettingsDeps,
    list: DistractingList,
) {
    val edits = rememberDayEdits(deps)
    // Starts empty, so the first paint has no rows.
    val apps by list.apps.collectAsStateWithLifecycle(initialValue = emptyList())
    // Reads as true until prefs emit, and whenever `morningGate` itself is null.
    val gateOn = deps.prefs.prefs
        .collectAsStateWithLifecycle(initialValue = null)
        .value
        ?.morningGate ?: true
    DistractingAppsPage(
        apps = apps,
        gateOn = gateOn,
        onToggle = { app, turned ->
            edits.app(app.packageName, turned, app.byDefault)
        },
    )
}
