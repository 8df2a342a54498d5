/*
 * Renders the hub's search page: a focused search field, a scrollable column of result cards
 * grouped by source, and an optional ask row pinned below the list. HubSearchScreen optionally
 * builds a restyled palette from SearchColors and hands all inputs to SearchPage, which turns
 * places and SearchResults into SearchRow values that Group draws as cards of ResultRow entries.
 * The live text lives in SearchFieldRow and reaches the parent only through onQuery; the parent's
 * query then flows back in and decides which groups appear. One FocusRequester, created in
 * SearchPage, is shared by the launch effects, the field's tap handler and the text field itself.
 * Enter or the IME search action runs the top-result lambda that SearchPage computes.
 */
package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.fridayIndication

// Search field.
private val FieldHeight = 48.dp
private val FieldIconStart = 10.dp
private val FieldTextGap = 6.dp
private val ClearEnd = 2.dp
private val RingWidth = 1.5.dp
/**
 * Shared by the field's search glyph, every result tile glyph and both ask-row glyphs.
 */
private val GlyphSize = 20.dp

// Search layout chrome.
private val CardPadX = FridaySpacing.l
private val CardShape = RoundedCornerShape(20.dp)
private val RowTileSize = 36.dp
private val RowTileCorner = 11.dp
private val RowTileGap = FridaySpacing.m
private val RowHeight = 56.dp // one-line entry row
/**
 * Minimum row height used by ResultRow when a row has a sub label.
 */
private val RowHeightTwoLines = 64.dp
private val AskHeight = 52.dp
private val AskStart = FridaySpacing.xl
private val AskGap = 20.dp

// Other:
private const val FIELD_FILL_ALPHA = 0.08f
private const val SELECTION_ALPHA = 0.40f
/**
 * Used by tileColours when the hub tokens, the tile entry for the id or theme mode, or its bg or
 * ink value are absent.
 */
private val FALLBACK_TILE = Color(0xFFEFEFEF)
private val FALLBACK_INK = Color(0xFF15171C)

/**
 * Search screen; when [colors] is given, the page is drawn under a palette restyled with its roles.
 */
@Composable
fun HubSearchScreen(
    query: String,
    onQuery: (String) -> Unit,
    results: SearchResults,
    places: List<Place>,
    hub: HubTokens?,
    actions: SearchActions,
    modifier: Modifier = Modifier,
    ready: Boolean = true,
    colors: SearchColors? = null,
    typed: Boolean = false,
) {
    // The target palette is the base; the restyled copy is remembered per base and colors, so
    // roles are re-applied only when either changes.
    val base = FridayTheme.palette.target
    // With no search colours, themed stays null and ScenePalette receives null as-is.
    val themed = remember(base, colors) { colors?.let { base.with(it.roles) } }
    ScenePalette(themed) {
        colors?.let { SceneBarIcons(false) }
        SearchPage(
            query, onQuery, results, places, hub, actions, ready, colors, typed, modifier,
        )
    }
}

@Composable
private fun SearchPage(
    query: String,
    onQuery: (String) -> Unit,
    results: SearchResults,
    places: List<Place>,
    hub: HubTokens?,
    actions: SearchActions,
    ready: Boolean,
    colors: SearchColors?,
    typed: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // A single requester is remembered for the page's lifetime and passed to the field, so every
    // focus request below targets the same text field.
    val focus = remember { FocusRequester() }
    // Keyed on the remembered requester, so it runs once on first composition and the field starts
    // focused.
    LaunchedEffect(focus) { focus.requestFocus() }
    // Re-claim the caret whenever the query changes, but only for typed changes.
    LaunchedEffect(query) {
        // With typed false the effect still restarts on every query change but does nothing.
        // runCatching stops an exception from requestFocus from escaping the effect.
        if (typed) runCatching { focus.requestFocus() }
    }
    val ink = palette.color(ColorRole.Ink)
    // Neutral tiles for rows without an id when there are no search colours.
    val tone = TileColors(palette.color(ColorRole.Tint), palette.color(ColorRole.Deep))

    /** The tile behind a result: the search colours when given, else the hub's colours for [id], or the neutral tone. */
    @Composable
    fun tile(id: String?): TileColors = when {
        colors != null -> TileColors(colors.tile, ink)
        id == null -> tone
        else -> tileColours(hub, id)
    }

    // The background is set before the inset and IME paddings, so the tint fills behind system
    // bars and the keyboard while content stays inside them.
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
        // Each top-result candidate is remembered per hit and actions. Example: ready, query "fo",
        // no place hits, settings [h] gives first = onSetting(h.section, h.id). When the page is
        // not ready or the query is blank, first is null and Enter does nothing.
        SearchField(query, onQuery, focus, colors != null, first, typed)

        // weight(1f) gives the list all height left between the field and the ask row, so only the
        // results scroll and the ask row stays at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(top = FridaySpacing.l, bottom = FridaySpacing.s),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            horizontalAlignment = Alignment.Start,
        ) {
            // Non-null only with search colours; Group then borders each card with it.
            val edge = colors?.edge

            // No query lists every place; a query lists only the matching ones.
            val placeRows = (if (query.isBlank()) places else results.places).map { place ->
                val (icon, label, id) = look(place)
                val name = stringResource(label)
                // Plan's look id is null, so without search colours its tile falls back to the
                // neutral tone.
                val c = tile(id)
                // Remembered per place and actions, so the click lambda keeps its identity across
                // recompositions until either changes.
                val onClick = remember(place, actions) { { actions.onPlace(place) } }
                SearchRow(name, null, icon, c, onClick = onClick)
            }
            // Three states: not ready shows no groups and no empty notice; ready with a blank
            // query shows every place under one heading; ready with a query shows one group per
            // non-empty source. The no-results text is a polite live region, so screen readers
            // announce it when it appears.
            if (ready && query.isBlank()) {
                Group(stringResource(R.string.hub_search_places), placeRows, edge)
            } else if (ready) {
                // One group per source: places, settings, todos, goals. The no-results line sits above them.
                if (results.empty) BasicText(
                    text = stringResource(R.string.hub_search_none),
                    modifier = Modifier.padding(start = CardPadX).semantics { liveRegion = LiveRegionMode.Polite },
                    style = FridayType.bodySmall.copy(color = palette.color(ColorRole.Muted)),
                )
                // Here placeRows came from results.places, since the query is non-blank, so an
                // empty match list drops the Places card.
                if (placeRows.isNotEmpty()) Group(stringResource(R.string.hub_search_places), placeRows, edge)
                if (results.settings.isNotEmpty()) {
                    // Settings hits carry no hub id, so tile(null) gives the neutral tone unless
                    // search colours are set. The section title becomes the sub label.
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
                                // Any other open value falls back to progress: decide wins over
                                // the behind count. Example: decide false and behind 3 gives the
                                // plural string with 3; behind 0 gives the on-track string.
                                hit.decide -> stringResource(R.string.hub_search_decide)
                                hit.behind > 0 -> pluralStringResource(R.plurals.hub_goals_behind, hit.behind, hit.behind)
                                else -> stringResource(R.string.hub_goals_on_track)
                            }
                        }
                        // Remembered per hit and actions, like the other row click lambdas.
                        val onClick = remember(hit, actions) { { actions.onGoal(hit.goalId) } }
                        SearchRow(hit.title, status, FridayIcon.Goal, goal, onClick = onClick)
                    }
                    Group(stringResource(R.string.hub_tile_goals), rows, edge)
                }
            }
        }

        // Ask is offered only for a non-blank query when an ask action exists.
        val ask = actions.onAsk
        // Built outside the scrolling column, so it sits under the list. The lambda passes the
        // untrimmed query to ask, while AskRow trims it only for its label.
        if (ready && ask != null && query.isNotBlank()) AskRow(query) { ask(query) }
    }
}

/**
 * Rounded search field with a leading search glyph and a clear button.
 * If [filled] is true, the field fill is [ColorRole.Tile]; otherwise [ColorRole.Ink] at 0.08 alpha.
 * While focused, the field shows a Deep ring.
 */
@Composable
private fun SearchField(
    query: String,
    onQuery: (String) -> Unit,
    focus: FocusRequester,
    filled: Boolean,
    onEnter: (() -> Unit)? = null,
    typed: Boolean = false,
) {
    val palette = FridayTheme.palette
    val fieldName = stringResource(R.string.hub_search_field)
    // Focus state owned here: SearchFieldRow writes it from onFocusChanged, and reading .value
    // below makes SearchField recompose to add or remove the ring.
    val focused = remember { mutableStateOf(false) }

    // May be null when no software keyboard controller is available, hence the safe call on show.
    val keyboard = LocalSoftwareKeyboardController.current

    // Selection handle and highlight use the Deep role, like the focus ring.
    val fieldDeep     = palette.color(ColorRole.Deep)
    val muted = palette.color(ColorRole.Muted)
    val ink = palette.color(ColorRole.Ink)
    val fieldSelectionColors = TextSelectionColors(
        handleColor     = fieldDeep,
        backgroundColor = fieldDeep.copy(alpha = 0.40f),
    )
    // pointerInput comes before clip and background, so taps are detected over the whole field
    // bounds. The ring border is added after the fill, so it draws on top. The gesture detector
    // restarts if the requester changes.
    val fieldBase = Modifier
        .fillMaxWidth().height(FieldHeight)
        .then(
            // A tap anywhere on the field focuses it and opens the soft keyboard.
            Modifier.pointerInput(focus) {
                detectTapGestures(
                    onTap = {
                        focus.requestFocus()
                        // Show the IME as well: focus may already be set after the
                        // keyboard was dismissed.
                        keyboard?.show()
                    },
                )
            }
        )
        .clip(CircleShape)
        .background(
            when {
                // filled mirrors colors != null in SearchPage, so only restyled pages get the Tile
                // fill.
                filled  -> palette.color(ColorRole.Tile)
                else    -> palette.color(ColorRole.Ink, 0.08f)
            }
        )
        .then(
            if (focused.value) Modifier.border(RingWidth, fieldDeep, CircleShape)
            else Modifier
        )

    // Children in order: the glyph box, the weighted text field taking the remaining width, then
    // the clear button only while the query is non-empty.
    Row(
        modifier = fieldBase,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading search glyph in the Muted role.
        Box(
            modifier = Modifier
                .padding(start = FieldIconStart)
                .size(FridayDimens.touchTargetMin),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is drawn at GlyphSize, centred in a box sized to the minimum touch target,
            // so it keeps the field's spacing without being clickable.
            FridayGlyph(
                icon = FridayIcon.Search,
                size = GlyphSize,
                strokeWidth = 2.2f,
                tint = muted,
            )
        }

        val body = FridayType.body
        // Scopes the Deep selection colours to this text field alone.
        CompositionLocalProvider(LocalTextSelectionColors provides fieldSelectionColors) {
            SearchFieldRow(query, onQuery, onEnter, focus, fieldName, body, muted, ink, typed, focused)
        }
        // Clear button: empties the query.
        if (query.isNotEmpty()) {
            // Trace: query "abc", tap clear, onQuery("") and the parent passes "" back;
            // SearchFieldRow sees its text differ and resets to an empty value with the caret at
            // 0, which also hides this button.
            val clear = remember(onQuery) { { onQuery("") } }
            CloseButton(
                onClick = clear,
                modifier = Modifier.padding(end = ClearEnd),
                contentDescription = stringResource(R.string.hub_search_clear),
            )
        }
    }
}

private fun isSearchFieldFocused(focused: MutableState<Boolean>): Boolean = focused.value

/**
 * Called from the text field's onFocusChanged; writing the state recomposes SearchField's ring.
 */
private fun setSearchFieldFocused(focused: MutableState<Boolean>, value: Boolean) {
    focused.value = value
}

/**
 * The bar's one text field. Rebuilds its value with the cursor at the end when the parent's
 * query changes; otherwise keeps the live value so the IME's in-progress text is kept.
 */
@Composable
private fun RowScope.SearchFieldRow(
    query: String,
    onQuery: (String) -> Unit,
    onEnter: (() -> Unit)?,
    focus: FocusRequester,
    name: String,
    body: TextStyle,
    muted: Color,
    ink: Color,
    typed: Boolean,
    focused: MutableState<Boolean>,
) {
    /* The first value puts the cursor at the end of a typed query, otherwise at its start. */
    var value by remember { mutableStateOf(TextFieldValue(query, TextRange(if (typed) query.length else 0))) }
    // Runs during composition. When the parent's query differs from the local text (cleared or
    // changed elsewhere), the value is replaced with the caret at the end, e.g. local "ab" and
    // parent "abc" gives caret 3. When they match, selection and IME composition are kept.
    if (value.text != query) value = TextFieldValue(query, TextRange(query.length))
    // Every change, even a caret-only one, is stored locally, but onQuery fires only when the text
    // differs from query, so selection moves don't reach the parent. The modifiers attach the
    // shared requester, report focus, and send Enter key events through EnterKeyFilter, remembered
    // per onEnter; the IME search action calls the same onEnter. Extra end padding applies only
    // while the clear button is absent.
    BasicTextField(
        value = value,
        onValueChange = {
            value = it
            if (it.text != query) onQuery(it.text)
        },
        modifier = Modifier
            .weight(1f)
            .onPreviewKeyEvent(remember(onEnter) { EnterKeyFilter(onEnter) })
            .padding(start = FieldTextGap, end = if (query.isEmpty()) FridaySpacing.l else 0.dp)
            .focusRequester(focus)
            .onFocusChanged { setSearchFieldFocused(focused, it.isFocused) }
            .semantics { contentDescription = name },
        textStyle = body.copy(color = ink),
        singleLine = true,
        cursorBrush = SolidColor(ink),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search, autoCorrectEnabled = false),
        keyboardActions = KeyboardActions(onSearch = { onEnter?.invoke() }),
        decorationBox = { field ->
            Box(
                Modifier.heightIn(min = FridayDimens.touchTargetMin),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint is shown from the parent's query, not the local value, and is placed
                // before field() so the caret and text draw above it.
                if (query.isEmpty()) {
                    BasicText(
                        text = name,
                        style = body.copy(color = muted),
                        maxLines = 1,
                    )
                }
                // The inner field must be invoked once in the decoration box; the box's minimum
                // height keeps it vertically centred.
                field()
            }
        },
    )
}

@Composable
private fun todoState(state: TodoState): String = stringResource(
    when (state) {
        TodoState.Today -> R.string.hub_search_today
        TodoState.Late -> R.string.hub_search_late
        TodoState.Done -> R.string.hub_search_done
        TodoState.Undated -> R.string.hub_search_undated
        TodoState.Later -> R.string.hub_search_later
        TodoState.Repeats -> R.string.hub_search_repeats
    },
)

// Per-place routing id + the label / glyph shown for the place's tile.
private fun look(place: Place): Triple<FridayIcon, Int, String?> =
    when (place) {
        Place.Chat -> Triple(FridayIcon.Chat, R.string.hub_tile_chat, "chat")
        Place.Todos -> Triple(FridayIcon.Todo, R.string.hub_tile_todos, "todos")
        Place.Goals -> Triple(FridayIcon.Goal, R.string.hub_tile_goals, "goals")
        Place.Focus -> Triple(FridayIcon.Focus, R.string.hub_tile_focus, "focus")
        Place.ScreenTime -> Triple(FridayIcon.Screen, R.string.hub_tile_screen_time, "screenTime")
        Place.Notebook -> Triple(FridayIcon.Book, R.string.hub_tile_notebook, "notebook")
        // Plan alone has a null id, so tile() gives it the neutral tone, or the search tile colour
        // when set.
        Place.Plan -> Triple(FridayIcon.Day, R.string.hub_hero_plan, null)
    }

@Composable
private fun Group(
    title: String,
    rows: List<SearchRow>,
    edge: Color?,
) {
    // Draws a muted caption heading, then a rounded Sheet card. Clip, fill and the optional edge
    // border come before the padding, so rows sit inside the border.
    val palette = FridayTheme.palette
    val shape = CardShape
    Column {
        BasicText(
            text = title,
            modifier = Modifier.padding(start = CardPadX, bottom = FridaySpacing.s),
            style = FridayType.caption.copy(color = palette.color(ColorRole.Muted)),
        )
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(palette.color(ColorRole.Sheet))
                    .let { if (edge != null) it.border(1.dp, edge, shape) else it }
                    .padding(horizontal = CardPadX, vertical = FridaySpacing.xs),
        ) {
            // The separator is drawn only before rows with index > 0, so n rows get n - 1 lines,
            // e.g. three rows get two.
            rows.forEachIndexed { index, row ->
                if (index > 0) {
                    // Hairline inset to start past the tile column.
                    Box(
                        Modifier
                            .padding(start = RowTileSize + RowTileGap)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(palette.color(ColorRole.SheetFaint)),
                    )
                }
                ResultRow(row)
            }
        }
    }
}

/** Theme-contextual hub tile colours, read from the hub tokens. */
@Composable
private fun tileColours(
    hub: HubTokens?,
    id: String,
): TileColors {
    // Reads hub.tiles[id], then the "dark" or "light" entry for the current theme. bg and ink fall
    // back independently, so an entry with bg but no ink gives the parsed bg with FALLBACK_INK.
    val pair = hub?.tiles?.get(id)?.get(if (FridayTheme.darkTheme) "dark" else "light")
    return TileColors(
        bg = pair?.bg?.let { parseColor(it) } ?: FALLBACK_TILE,
        ink = pair?.ink?.let { parseColor(it) } ?: FALLBACK_INK,
    )
}

@Composable
private fun ResultRow(row: SearchRow) {
    // Layout: minimum height 64dp with a sub label, 56dp without. clickable comes before the
    // vertical padding, so the whole row, padding included, is the tap target.
    val palette = FridayTheme.palette
    // Button role plus a description that joins the title and, when
    // present, the sub label.
    val a11y = remember(row) {
        // Example: title "Water plants" with sub "Late" gives "Water plants, Late"; with no sub,
        // only the title. Remembered per row, and merged so the inner texts aren't read
        // separately.
        val descr = buildString {
            append(row.title)
            row.sub?.let { append(", ").append(it) }
        }
        // Named, so the lambda is not read as a second trailing lambda of buildString.
        val described: SemanticsPropertyReceiver.() -> Unit = { contentDescription = descr }
        described
    }
    // Search rows always show a tile + optional second-line sub label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (row.sub != null) RowHeightTwoLines else RowHeight)
            .clickable(
                role = Role.Button,
                onClick = row.onClick,
            )
            .semantics(mergeDescendants = true, properties = a11y)
            .padding(vertical = FridaySpacing.s),
        horizontalArrangement = Arrangement.spacedBy(RowTileGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 36dp tile with 11dp corners, filled with the row's tile background; the glyph takes
        // the tile's ink.
        Box(
            modifier = Modifier
                .size(RowTileSize)
                .clip(RoundedCornerShape(RowTileCorner))
                .background(row.tile.bg),
            contentAlignment = Alignment.Center,
        ) {
            FridayGlyph(
                icon = row.icon,
                size = GlyphSize,
                tint = row.tile.ink,
                strokeWidth = 2.2f,
            )
        }
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // The title wraps to two lines, then ellipsizes; the sub label below it has no line
            // limit.
            BasicText(
                text = row.title,
                style = FridayType.body.copy(color = palette.color(ColorRole.SheetInk)),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (row.sub != null) {
                // `late` rows tint the sub label, otherwise it is muted.
                val subColor =
                    if (row.late) palette.color(ColorRole.Late)
                    else palette.color(ColorRole.SheetMuted)
                BasicText(
                    text = row.sub,
                    style = FridayType.bodySmall.copy(color = subColor),
                )
            }
        }
    }
}

/** Pill-shaped row offering to ask about the trimmed query; tapping it calls [onClick]. */
@Composable
private fun AskRow(query: String, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    // The query is trimmed only for display, e.g. "  tea " shows as "tea"; the same label also
    // serves as the row's spoken description.
    val label = stringResource(R.string.hub_search_ask, query.trim())
    val ink = palette.color(ColorRole.BtnInk)
    // The pill is filled with Ink and its content drawn in BtnInk. The press indication comes from
    // fridayIndication with the Tint role, and no interaction source is passed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AskHeight)
            .clip(CircleShape)
            .background(palette.color(ColorRole.Ink))
            .clickable(
                interactionSource = null,
                indication = fridayIndication(CircleShape, role = ColorRole.Tint),
                role = Role.Button,
                onClick = { onClick() },
            )
            .semantics(mergeDescendants = true) { contentDescription = label }
            .padding(start = AskStart, end = FridaySpacing.l),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FridayGlyph(FridayIcon.Chat, tint = ink, size = GlyphSize, strokeWidth = 2.2f)
        Spacer(Modifier.width(AskGap))
        // Weighted so a long query ellipsizes on one line while the trailing arrow stays visible.
        BasicText(
            text = label,
            modifier = Modifier.weight(1f),
            style = FridayType.bodyStrong.copy(color = ink),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(FridaySpacing.m))
        FridayGlyph(FridayIcon.Arrow, tint = ink, size = GlyphSize, strokeWidth = 2.2f)
    }
}
