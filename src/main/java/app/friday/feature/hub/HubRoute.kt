package app.friday.feature.hub

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.character.CharacterSpec
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.ThemeId
import app.friday.core.designsystem.OnTypedChar

private const val ACCESS_SECTION = "access"

/**
 * The hub's one entry point: drives [HubViewModel], owns search state and the back
 * rule, and composes the screen.
 *
 * [sceneOverride] swaps the shown scene for a sampled one, and [notebookForced]
 * shows the Notebook tile even when the hub state has it off.
 */
@Composable
fun HubRoute(
    viewModel: HubViewModel,
    config: FridayConfig,
    roomMood: String,
    notebook: Boolean,
    nav: HubNav,
    modifier: Modifier = Modifier,
    sceneOverride: SceneKind? = null,
    notebookForced: Boolean = false,
    systemUses24Hour: Boolean = true,
    settled: Boolean = true,
    settingRows: @Composable () -> List<SettingRowHit> = { emptyList() },
) {
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    val look by viewModel.look.collectAsStateWithLifecycle()
    val work by viewModel.work.collectAsStateWithLifecycle()

    // Grants are re-read on every resume, so a permission given in a system screen
    // shows up on return.
    LifecycleResumeEffect(viewModel) {
        viewModel.refreshGrants()
        // Nothing needs undoing on pause.
        onPauseOrDispose {}
    }

    // Search state survives configuration changes.
    var searching by rememberSaveable { mutableStateOf(false) }
    var query by rememberSaveable { mutableStateOf("") }
    var typed by rememberSaveable { mutableStateOf(false) }

    // All three fields are reset, so a reopened search starts blank and not marked as typed.
    fun closeSearch() {
        searching = false
        query = ""
        typed = false
    }
    // Back is taken only while searching; otherwise it falls through to the usual handling.
    BackHandler(enabled = searching) { closeSearch() }

    // A bare keystroke opens search pre-filled with it.
    OnTypedChar { char ->
        query = if (searching) query + char else char.toString()
        // The query and the typed flag are set before searching, so the search screen opens
        // already holding the keystroke.
        typed = true
        searching = true
        true
    }

    val spec = remember(config) { CharacterSpec.from(config) }
    val hub = config.tokens.hub

    val shown =
        if (sceneOverride != null) {
            ui.copy(scene = HubScenes.sample(sceneOverride, ui.scene, ui.chatOn))
        } else {
            ui
        }
    // A null preference means none was set, so the system clock format applies.
    val use24Hour = ui.use24Hour ?: systemUses24Hour
    // The notebook flag gates even a forced tile: notebook false with notebookForced true still
    // hides it, while notebook true with notebookForced true shows it despite ui.notebookOn being
    // false.
    val notebookOn = notebook && (ui.notebookOn || notebookForced)

    if (searching) {
        val places =
            buildList {
                if (ui.chatOn) add(Place.Chat)
                if (ui.signedIn) addAll(listOf(Place.Todos, Place.Goals))
                addAll(listOf(Place.Focus, Place.ScreenTime))
                if (ui.signedIn && notebookOn) add(Place.Notebook)
                if (ui.chatOn) add(Place.Plan)
            }
        val words = placeWords(places)
        val rows = settingRows()
        val results =
            remember(query, words, rows, work, ui.signedIn, ui.day, ui.zone, ui.planned) {
                HubSearch.find(query, words, rows, work, ui.day, ui.zone, ui.signedIn, ui.planned)
            }
        val countryside = look.shown == ThemeId.Countryside
        val searchColors =
            remember(config, countryside) {
                // A null here leaves the search screen on its default colors.
                if (countryside) SearchColors.of(config.tokens.themes?.countryside?.colors) else null
            }
        HubSearchScreen(
            query = query,
            onQuery = { query = it },
            results = results,
            places = places,
            hub = hub,
            actions =
                SearchActions(
                    onPlace = { place -> open(place, nav) },
                    onSetting = { section, row -> nav.onSettings(section, row) },
                    onTodo = nav.onTask,
                    onGoal = nav.onGoal,
                    onAsk = nav.onAsk.takeIf { ui.chatOn },
                ),
            modifier = modifier,
            ready = ui.loaded,
            colors = searchColors,
            typed = typed,
        )
        // Returning here keeps the hub screen out of composition while searching, so the values
        // remembered below are dropped and rebuilt when search closes.
        return
    }

    val faces = remember(config, spec) { HeroFaces(config, spec) }
    // While screen time still needs setting up (the tile shows "Set up"), its tile opens the access
    // section of settings instead of the screen time flow.
    val actions =
        HubActions(
            onSearch = { searching = true },
            onHero = { tap ->
                when (tap) {
                    HeroTap.Chat -> nav.onChat()
                    HeroTap.Checkin -> nav.onCheckin()
                    HeroTap.Tasks -> nav.onTasks()
                    is HeroTap.Task -> nav.onTask(tap.taskId)
                }
            },
            onChat = nav.onChat,
            onTasks = nav.onTasks,
            onGoals = nav.onGoals,
            onFocus = nav.onFocus,
            onScreenTime = { if (ui.screen.setUp) nav.onSettings(ACCESS_SECTION, null) else nav.onScreenTime() },
            onNotebook = nav.onNotebook,
            onSettings = { nav.onSettings(it, null) },
            onSignIn = nav.onSignIn,
            onRoomShown = viewModel::onRoomShown,
        )

    val colors =
        remember(look.shown, config) {
            if (look.shown == ThemeId.Countryside) HubColors.of(config.tokens.themes?.countryside) else null
        }
    // The garden look exists only while the countryside theme is shown and both its
    // tokens and the day slot are known.
    val garden =
        remember(config, look) {
            val theme = config.tokens.themes?.countryside
            val slot = look.slot
            if (look.shown == ThemeId.Countryside && theme != null && slot != null) GardenLook(theme, slot) else null
        }
    HubScreen(
        ui = shown,
        hub = hub,
        faces = faces,
        roomMood = MoodId(roomMood),
        notebookOn = notebookOn,
        actions = actions,
        modifier = modifier,
        use24Hour = use24Hour,
        settled = settled,
        colors = colors,
        garden = garden,
    )
}

/**
 * Each place's name and its synonyms, so search finds "habits" and "journal" as well
 * as the tile names.
 *
 * Memoized, so the map keeps its identity while the places and words stay equal.
 */
@Composable
private fun placeWords(places: List<Place>): Map<Place, List<String>> {
    val chat = stringResource(R.string.hub_tile_chat)
    val todos = stringResource(R.string.hub_tile_todos)
    val goals = stringResource(R.string.hub_tile_goals)
    val focus = stringResource(R.string.hub_tile_focus)
    val screen = stringResource(R.string.hub_tile_screen_time)
    val notebook = stringResource(R.string.hub_tile_notebook)
    val plan = stringResource(R.string.hub_hero_plan)
    val all =
        mapOf(
            Place.Chat to listOf(chat, "talk", "ask", "message"),
            Place.Todos to listOf(todos, "tasks", "todo", "list"),
            Place.Goals to listOf(goals, "habits", "streak"),
            Place.Focus to listOf(focus, "block", "nudge", "strict"),
            Place.ScreenTime to listOf(screen, "usage", "apps", "locked"),
            Place.Notebook to listOf(notebook, "notes", "journal", "days"),
            Place.Plan to listOf(plan, "today", "morning", "draft"),
        )
    // getValue throws for a place missing from the map, so every place passed in needs an entry.
    // The remember keys compare by equality, so a freshly built but equal map keeps the old
    // result.
    return remember(places, all) { places.associateWith { all.getValue(it) } }
}

/**
 * Opens the screen behind a place picked in search. The plan opens the chat it is
 * written into.
 */
private fun open(place: Place, nav: HubNav) {
    when (place) {
        Place.Chat, Place.Plan -> nav.onChat()
        Place.Todos -> nav.onTasks()
        Place.Goals -> nav.onGoals()
        Place.Focus -> nav.onFocus()
        Place.ScreenTime -> nav.onScreenTime()
        Place.Notebook -> nav.onNotebook()
    }
}
