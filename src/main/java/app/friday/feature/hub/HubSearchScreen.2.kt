package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.components.FridayIcon

/** Start inset of the no-results line. */
private val CardPadX = 0.dp

@Composable
private fun SearchPage(
    query: String,
    onQuery: (String) -> Unit,
    results: SearchResults,
    places: List<Place>,
    hub: HubTokens,
    actions: SearchActions,
    ready: Boolean,
    colors: SearchColors?,
    typed: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val focus = remember { FocusRequester() }
    // The requester is remembered, so this runs once when the page enters composition, not on
    // every recomposition.
    LaunchedEffect(focus) { focus.requestFocus() }
    // Re-claim the caret whenever the query changes, but only for typed changes.
    LaunchedEffect(query) {
        // A failed focus request is swallowed so that a query change never ends the page. When
        // typed is false, a changed query leaves focus where it is.
        if (typed) runCatching { focus.requestFocus() }
    }
    val ink = palette.color(ColorRole.Ink)
    // Neutral tiles for rows without an id when there are no search colours.
    val tone = TileColors(palette.color(ColorRole.Tint), palette.color(ColorRole.Deep), null)

    /** The tile behind a result: the search colours when given, else the hub's colours for [id], or the neutral tone. */
    @Composable
    fun tile(id: String?): TileColors = when {
        // When search colours are given, they win for every row regardless of id, so the hub tiles
        // and the neutral tone go unused.
        colors != null -> TileColors(colors.tile, ink, null)
        id == null -> tone
        else -> tileColours(hub, id)
    }

    // The safeDrawing padding consumes the keyboard inset it covers, so the later imePadding does
    // not add it a second time.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.color(ColorRole.Tint))
            .windowInsetsPadding(WindowInsets.safeDrawing)
            .imePadding()
            .fridayBody(FridayWide.oneColumn)
            .padding(start = hubMargin, top = FridaySpacing.s, end = hubMargin, bottom = FridaySpacing.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // Enter opens the top result: the first place, else the first setting, todo or goal.
        // Nothing is offered for a blank query.
        val first = if (!ready || query.isBlank()) null
        else results.places.firstOrNull()?.let { p -> remember(p, actions) { { actions.onPlace(p) } } }
            ?: results.settings.firstOrNull()?.let { h -> remember(h, actions) { { actions.onSetting(h.section, h.id) } } }
            ?: results.todos.firstOrNull()?.let { h -> remember(h, actions) { { actions.onTodo(h.taskId) } } }
            ?: results.goals.firstOrNull()?.let { h -> remember(h, actions) { { actions.onGoal(h.goalId) } } }
        // When first is null (not ready, or a blank query), the field has no top result for Enter
        // to open.
        SearchField(query, onQuery, focus, colors != null, first, typed)

        // Weight makes the results take only the height left between the field and the ask row.
        // Only the results scroll, so the field and the ask row stay in place.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(top = FridaySpacing.l, bottom = FridaySpacing.s),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            horizontalAlignment = Alignment.Start,
        ) {
            // Null when there are no search colours.
            val edge = colors?.edge

            // No query lists every place; a query lists only the matching ones.
            val placeRows = (if (query.isBlank()) places else results.places).map { place ->
                val (icon, label, id) = place.look()
                val name = stringResource(label)
                val c = tile(id)
                // Keyed on place and actions, so the click lambda stays the same object until
                // either changes.
                val onClick = remember(place, actions) { { actions.onPlace(place) } }
                SearchRow(name, null, icon, c, onClick = onClick)
            }
            if (ready && query.isBlank()) {
                Group(stringResource(R.string.hub_search_places), placeRows, edge)
            } else if (ready) {
                // One group per source: places, settings, todos, goals. The no-results line sits above them.
                if (results.empty) BasicText(
                    text = stringResource(R.string.hub_search_none),
                    modifier = Modifier.padding(start = CardPadX).semantics { liveRegion = LiveRegionMode.Polite },
                    style = FridayType.bodySmall.copy(color = palette.color(ColorRole.Muted)),
                )
                // For a non-blank query, placeRows holds only the matching places, so this group
                // hides when none match.
                if (placeRows.isNotEmpty()) Group(stringResource(R.string.hub_search_places), placeRows, edge)
                if (results.settings.isNotEmpty()) {
                    val rows = results.settings.map { hit ->
                        val c = tile(null)
                        val onClick = remember(hit, actions) { { actions.onSetting(hit.section, hit.id) } }
                        SearchRow(hit.title, hit.sectionTitle, sectionIcon(hit.section), c, onClick = onClick)
                    }
                    Group(stringResource(R.string.hub_settings), rows, edge)
                }
                if (results.todos.isNotEmpty()) {
                    val todo = tile("todos")
                    val rows = results.todos.map { hit ->
                        val late = hit.state == TodoState.Late
                        val status = todoState(hit.state)
                        val onClick = remember(hit, actions) { { actions.onTodo(hit.taskId) } }
                        SearchRow(hit.title, status, FridayIcon.Todo, todo, late, onClick)
                    }
                    Group(stringResource(R.string.hub_tile_todos), rows, edge)
                }
                if (results.goals.isNotEmpty()) {
                    val goal = tile("goals")
                    val rows = results.goals.map { hit ->
                        // A dated goal shows where its date stands; otherwise the goal's progress is shown.
                        val status = when (val o = hit.open) {
                            is OpenDate.DaysLeft -> pluralStringResource(R.plurals.hub_goal_days_left, o.days, o.days)
                            OpenDate.EndsToday -> stringResource(R.string.hub_goal_ends_today)
                            OpenDate.Ended -> stringResource(R.string.hub_goal_ended)
                            OpenDate.NoDate -> stringResource(R.string.hub_goal_no_finish)
                            else -> when {
                                // Any other open value falls through to progress. A pending
                                // decision outranks being behind, and behind shows only above
                                // zero.
                                hit.decide -> stringResource(R.string.hub_search_decide)
                                // The first count picks the plural form and the second fills the
                                // text, so 3 shows as "3" in its plural form.
                                hit.behind > 0 -> pluralStringResource(R.plurals.hub_goals_behind, hit.behind, hit.behind)
                                else -> stringResource(R.string.hub_goals_on_track)
                            }
                        }
                        val onClick = remember(hit, actions) { { actions.onGoal(hit.goalId) } }
                        SearchRow(hit.title, status, FridayIcon.Goal, goal, onClick = onClick)
                    }
                    Group(stringResource(R.string.hub_tile_goals), rows, edge)
                }
            }
        }

        // Ask is offered only for a non-blank query when an ask action exists.
        val ask = actions.onAsk
        // The click passes the query as it was when this row was last composed.
        if (ready && ask != null && query.isNotBlank()) AskRow(query) { ask(query) }
    }
}
