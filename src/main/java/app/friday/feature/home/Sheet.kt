package app.friday.feature.home

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.TapLockout
import app.friday.core.designsystem.components.CalendarRow
import app.friday.core.designsystem.components.defaultTimeColumn
import app.friday.core.designsystem.components.HillShape
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TearOffBreak
import app.friday.core.designsystem.components.TodoRow
import app.friday.core.designsystem.fridayBody
import app.friday.core.designsystem.goalAccent
import app.friday.core.workui.WorkWords
import kotlin.math.roundToInt

@Composable
internal fun SheetContent(
  sheet: SheetUi,
  onBareAction: (BareAction) -> Unit,
  layout: SheetLayout,
  runner: TickRunner,
  lockout: TapLockout,
  onOpenTasks: (TasksWayIn) -> Unit,
  rowsFit: Int,
  rowsSpace: Double,
  expanded: Boolean,
  onToggle: () -> Unit,
  refLit: Boolean,
  ref: RefTarget?,
  scene: HomeScene?,
) {
  // Only the Columns layout gives the bare message the fridayBody modifier.
  val warm = layout == SheetLayout.Columns
  when {
    sheet.bare -> BareMessage(
      onAction = onBareAction,
      outdated = sheet.outdated,
      modifier = if (warm) Modifier.fridayBody(HomeWideDimens.sheetBody) else Modifier,
      side = if (layout == SheetLayout.Panel) HomeWideDimens.panelInset else HomeDimens.roomSide)
    else -> {
      // Rebuilt whenever the resources or the sheet's day change.
      val resources = LocalResources.current
      val words = remember(resources, sheet.today) { WorkWords(resources, sheet.today) }
      // Keyed on words too, so a new day or new resources also rebuild the actions, as does a new
      // runner, lockout or onOpenTasks instance.
      val actions = remember(runner, lockout, onOpenTasks, words) {
        TodoActions(runner, lockout, onOpenTasks, words)
      }
      TodoList(sheet, rowsFit, rowsSpace, expanded, onToggle, if (refLit) ref else null,
        actions, scene != null, layout)
    }
  }
}

@Composable
internal fun SheetSurface(
  scene: HomeScene?,
  expansion: () -> Float,
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) {
  val palette = FridayTheme.palette
  // The tag tells the two surface styles apart in tests.
  Box(modifier.testTag(if (scene == null) "sheet-hill" else "sheet-ground")) {
    if (scene != null) {
      // Box draws children in order, so the painted ground sits beneath the edged layer and the
      // content.
      PaintedGround(scene, expansion)
    }
    // Without a scene the sheet is a plain hill clipped to its shape and filled with the ground colour.
    Box(
      Modifier.fillMaxSize().then(
        if (scene == null) {
          Modifier
            .graphicsLayer {
              shape = HillShape.default
              // Clipping makes the ground fill and the content both stop at the hill outline;
              // without it the rectangle would cover the full bounds.
              clip = true
            }
            .drawBehind { drawRect(palette.color(ColorRole.Ground)) }
        } else {
          Modifier.paintedEdge(scene, expansion)
        })
    ) {
      content()
    }
  }
}

private val HeaderInset = FridayDimens.rowPaddingX

@Composable
private fun TodoList(
    sheet: SheetUi,
    rowsFit: Int,
    rowsSpace: Double,
    expanded: Boolean,
    onToggle: () -> Unit,
    lit: RefTarget?,
    actions: TodoActions,
    painted: Boolean = false,
    layout: SheetLayout? = SheetLayout.Phone,
) {
  val timeColumn = rememberTimeColumn(sheet.use24Hour)
  // The columns layout splits the agenda into two columns when there are both
  // events and open to-dos.
  val columns = layout == SheetLayout.Columns && sheet.events.isNotEmpty() && sheet.open.isNotEmpty()
  // The planner decides how many events and to-dos fit when collapsed;
  // expanded shows everything.
  val plan =
      remember(sheet, rowsFit, rowsSpace, layout, columns) {
        when {
          columns -> SheetPlanner.columns(sheet.events.size, sheet.open.size, rowsFit)
          layout == SheetLayout.Panel -> SheetPlanner.panel(sheet.events.size, sheet.open.size, rowsFit)
          else -> SheetPlanner.plan(sheet.events.size, sheet.open.size, sheet.noTasks, rowsFit, rowsSpace)
        }
      }
  val events = (if (expanded) sheet.events else sheet.events.take(plan.events))
  // Collapsed shows only open to-dos. Done ones appear only when expanded, after the open ones.
  val todos = (if (expanded) sheet.open + sheet.done else sheet.open.take(plan.todos))
  // Done to-dos count toward the total but are never shown collapsed, so any done item keeps the
  // toggle available. For example, 3 events, 2 open and 1 done with a plan of 3 + 2 gives 6 > 5.
  val hasMore = sheet.events.size + sheet.open.size + sheet.done.size > plan.events + plan.todos

  if (columns) {
    TodoColumns(sheet, plan, expanded, hasMore, onToggle, lit, actions, timeColumn)
    return
  }

  Column(
      modifier =
          if (layout == SheetLayout.Panel) {
            Modifier.fillMaxWidth()
                .padding(
                    start = HomeWideDimens.panelListInset,
                    top = HomeWideDimens.panelTop,
                    end = HomeWideDimens.panelListInset,
                )
          } else {
            // Only the phone and columns layouts get the swipe toggle. They scroll only when
            // expanded, since collapsed rows are already cut to fit.
            Modifier.fillMaxSize()
                .sheetSwipe(expanded, onToggle)
                .then(if (expanded) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .then(if (layout == SheetLayout.Columns) Modifier.fridayBody(FridayWide.oneColumn) else Modifier)
                .padding(
                    start = HomeDimens.sheetListInset,
                    top = HomeDimens.sheetTop,
                    end = HomeDimens.sheetListInset,
                )
          },
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    Spacer(Modifier.height(HomeDimens.sheetHeaderTop))
    Header(
        sheet = sheet,
        expanded = expanded,
        showToggle = hasMore || expanded,
        onToggle = onToggle,
        onOpenTodos = actions.onOpenAll,
    )
    Spacer(Modifier.height(HomeDimens.sheetListTop))

    events.forEach { row ->
      key(row.id) {
        // A block row without progress falls back to a plain calendar row.
        if (row.block && row.progress != null) {
          CurrentBlockRow(row, timeColumn, lit == RefTarget.EventRef(row.id))
        } else {
          CalendarRow(
              time = row.time,
              title = row.title,
              trailing = row.duration,
              isNow = row.isNow,
              highlighted = lit == RefTarget.EventRef(row.id),
              timeColumnWidth = timeColumn,
          )
        }
      }
    }

    // The to-dos divider; unless there are no tasks, tapping it opens the full
    // to-do list.
    if (events.isNotEmpty() && (todos.isNotEmpty() || sheet.noTasks)) {
      // With no tasks the divider shows an empty count and gets no link.
      val count =
          if (sheet.noTasks) {
            ""
          } else if (expanded && sheet.done.isNotEmpty()) {
            // The plural form is picked by the open count alone; the done count only fills the
            // text.
            pluralStringResource(R.plurals.sheet_open_and_done_count, sheet.open.size, sheet.open.size, sheet.done.size)
          } else {
            pluralStringResource(R.plurals.sheet_open_link, sheet.open.size, sheet.open.size)
          }
      val a11y = stringResource(R.string.sheet_open_link_action)
      val todos = stringResource(R.string.sheet_todos)
      TearOffBreak(
          todos,
          if (sheet.noTasks) Modifier else Modifier.openTodosLink("$todos, $count", a11y, actions.onOpenAll),
          count = count,
          notches = !painted && layout == SheetLayout.Phone,
      )
    }

    todos.forEach { row ->
      key(row.key, row.done) {
        TodoItem(row, lit == RefTarget.TaskRef(row.key), collapse = !expanded, actions)
      }
    }

    // With no to-dos, say so under the events; a day without events shows
    // nothing here.
    if (sheet.noTasks && events.isNotEmpty()) {
      NoTodosRow()
    }

    // Expanded, keep a link to the full to-do list.
    if (expanded && !sheet.noTasks) {
      AllTasksLink(
          onOpenAll = actions.onOpenAll,
          modifier = Modifier.padding(horizontal = HeaderInset)
      )
    }
  }
}

/**
 * One to-do row. Once ticked, the ring is drawn with its full count while the
 * row animates out.
 */
@Composable
private fun TodoItem(
    row: TaskRowUi,
    highlighted: Boolean,
    collapse: Boolean,
    actions: TodoActions,
) {
    HomeProbe("TodoItem")
    // One animation object for the row's whole life on the screen.
    val anim = remember { RowAnim() }
    val density = LocalDensity.current.density
    // A plain array rather than state, so writing the position on every layout pass never triggers
    // recomposition.
    val bounds = remember { arrayOfNulls<LayoutCoordinates>(1) }

    // Shown full from the moment of the tick, so the ring reads done before the row's own data
    // catches up.
    val ring =
        if (anim.ticked) row.ring.copy(count = if (row.oneOff) 1 else row.count) else row.ring
    val goalName = row.meta?.let { actions.words.part(it) }.orEmpty()

    // A stepped habit says where it stands.
    val progressDescription =
        when {
            ring.complete -> stringResource(R.string.row_state_done)
            // Single-step rows have no count to speak, and the empty string lets the goal name
            // take this slot.
            row.oneOff || row.count <= 1 -> ""
            else -> stringResource(R.string.row_state_count, ring.done, row.count)
        }

    val openLink = stringResource(R.string.sheet_open_link_action)

    // Spoken description: the title, then the state (or the note when there is
    // no state), then the goal; blank parts are left out.
    val separator = stringResource(R.string.row_description_separator)
    val rowDescription =
        listOf(row.title, progressDescription.ifEmpty { goalName }, row.goal.orEmpty())
            .filter { it.isNotBlank() }
            .joinToString(separator)

    // A row that is not done remembers where it sits, so the tick can start from its ring.
    val onOpen =
        if (row.done) {
            Modifier
        } else {
            Modifier.onGloballyPositioned { bounds[0] = it }
        }

    Box(
        Modifier
            .then(onOpen)
            .then(if (anim.ticked) Modifier.leaving(anim) else Modifier),
    ) {
        TodoRow(
            title = row.title,
            note = goalName,
            ring = ring,
            onRingTap = {
                val runner = actions.runner
                when {
                    actions.lockout.locked || anim.ticked -> // Ignored while locked or already leaving.
                        Unit

                    row.done -> {
                        runner.untick(row.key)
                    }

                    // The tap that reaches the last step ticks the row: with a count of 3, a done
                    // count of 2 ticks (2 + 1 >= 3), while 1 only adds a step. A one-off always
                    // ticks.
                    row.oneOff || (row.doneCount + 1 >= row.count) -> {
                        // The centre is null if the row has not been positioned yet or is
                        // detached.
                        runner.tick(row.key, anim, bounds[0]?.let { checkCentre(it, density) }, collapse)
                    }

                    else -> {
                        runner.part(row.key)
                    }
                }
            },
            onTextTap = { if (!actions.lockout.locked) actions.onOpenTasks(TasksWayIn.Show(row.key)) },
            late = row.late,
            highlighted = highlighted,
            textActionLabel = openLink,
            description = rowDescription,
            accent = goalAccent(row.goalColour, ColorRole.Ground),
        )
    }
}

/**
 * Makes the element a button that opens the to-do list, labelled [label] and
 * described as [description].
 */
private fun Modifier.openTodosLink(
    description: String,
    label: String,
    onOpen: () -> Unit,
): Modifier =
    clickable(onClickLabel = label, role = Role.Button, onClick = onOpen)
        .semantics { contentDescription = description }

/**
 * Root position of the ring's centre in the row: one padding plus half a ring
 * slot in from the start, halfway down. Null when the row is no longer attached.
 */
private fun checkCentre(
    coordinates: LayoutCoordinates,
    density: Float,
): Offset? {
    // Converting detached coordinates to root would fail, so a row already gone gets no starting
    // point.
    if (!coordinates.isAttached) return null
    // The x offset is in dp and is scaled by density. The height is already in pixels.
    return coordinates
        .localToRoot(
            Offset(
                (
                    FridayDimens.rowPaddingX.value +
                        FridayDimens.todoRingSlot.value / 2f
                ) * density,
                coordinates.size.height / 2f,
            ),
        )
}

private fun Modifier.leaving(anim: RowAnim): Modifier =
    graphicsLayer { leavingLayer(anim, this) }
        .layout { measurable, constraints -> leavingLayout(anim, this, measurable, constraints) }

/** Enter: scale + fade (+ a 22dp drop for Friday's reply). The item itself spring-lays-out via animateItem(). */
private fun Modifier.entering(anim: RowAnim, spec: EntrySpec): Modifier = graphicsLayer {
    val e = anim.enter.value
    alpha = e
    // Scale runs from 0.9 at e=0 to 1.0 at e=1.
    scaleX = 0.9f + 0.1f * e
    scaleY = 0.9f + 0.1f * e
    translationY = spec.drop * (1f - e)
}

/**
 * Leave: the row fades out while its measured height shrinks to 0, so the rows below
 * move up to close the gap.
 */
private fun Modifier.leaving(anim: RowAnim, spec: EntrySpec): Modifier = graphicsLayer {
    alpha = 1f - anim.leave
    // Content is still placed at full height while the reported height shrinks, so clipping keeps
    // it from drawing over the rows below.
    clip = true
}.layout { measurable, constraints ->
    val p = measurable.measure(constraints)
    // For example, a 100px row at leave 0.25 reports 75px.
    val h = (p.height * (1f - anim.leave)).roundToInt()
    layout(p.width, h) { p.place(0, 0) }
}

/** Horizontal inset of the header row. */

/** Font weight of the header's expand/collapse toggle. */
private val MoreWeight: FontWeight = FontWeight.Medium

/**
 * The sheet header: the title on the left and, on the right, the count text (a link to the open
 * todos when only those are listed) and the optional expand/collapse toggle.
 */
@Composable
private fun Header(
    sheet: SheetUi,
    expanded: Boolean,
    showToggle: Boolean,
    onToggle: () -> Unit,
    onOpenTodos: () -> Unit,
) {
    val palette = FridayTheme.palette
    // Keyed on palette so the colors are resolved again only when the palette changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val hasEvents = sheet.events.isNotEmpty()
    // Calendar blocks are counted apart from the other events; when any exist the title reads "up next".
    val blockCount = sheet.events.count { it.block }
    val title =
        stringResource(
            when {
                blockCount > 0 -> R.string.sheet_up_next
                hasEvents -> R.string.sheet_calendar
                else -> R.string.sheet_todos
            },
        )
    // Blocks are counted apart: 5 events of which 2 are blocks give eventCount 3 and the text
    // "blocksLabel · eventsLabel".
    val eventCount = sheet.events.size - blockCount
    val blocksLabel = pluralStringResource(R.plurals.sheet_blocks, blockCount, blockCount)
    val eventsLabel = pluralStringResource(R.plurals.sheet_events, eventCount, eventCount)
    val linkCount =
        when {
            sheet.outdated -> stringResource(R.string.sheet_outdated)
            blockCount > 0 && eventCount > 0 -> "$blocksLabel \u00b7 $eventsLabel"
            blockCount > 0 -> blocksLabel
            hasEvents -> pluralStringResource(R.plurals.sheet_events, sheet.events.size, sheet.events.size)
            sheet.open.isNotEmpty() -> pluralStringResource(R.plurals.sheet_open_link, sheet.open.size, sheet.open.size)
            else -> ""
        }
    val showOpenLink = !sheet.outdated && !hasEvents && sheet.open.isNotEmpty()
    val headerDescription = stringResource(R.string.sheet_open_link_action)

    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = HomeDimens.sheetHeaderHeight).padding(horizontal = HeaderInset),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HomeText(text = title, style = FridayType.caption, color = muted)
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (linkCount.isNotEmpty()) {
                val linkModifier =
                    if (showOpenLink) {
                        // The link's label joins title and count so the link is announced with its
                        // context.
                        Modifier.openTodosLink("$title, $linkCount", headerDescription, onOpenTodos)
                    } else {
                        Modifier
                    }
                HomeText(text = linkCount, style = FridayType.caption, color = muted, modifier = linkModifier)
            }
            if (showToggle) {
                // Dot separator between the count text and the toggle.
                HomeText(text = "\u00b7", style = FridayType.caption, color = muted, modifier = Modifier.padding(horizontal = FridaySpacing.xs))
                // Resolved here because stringResource is composable and cannot be called inside
                // the semantics block.
                val stateText = stringResource(if (expanded) R.string.sheet_expanded else R.string.sheet_collapsed)
                HomeText(
                    text = stringResource(if (expanded) R.string.sheet_show_less else R.string.sheet_see_all),
                    style = FridayType.caption.copy(fontWeight = MoreWeight),
                    color = ink,
                    modifier =
                        Modifier
                            .clickable(role = Role.Button, onClick = onToggle)
                            .semantics {
                                // Announces whether the sheet is currently expanded or collapsed.
                                stateDescription = stateText
                            },
                )
            }
        }
    }
}


/** Empty-state row: dashed circle, "no todos" title and an add-task hint. */
@Composable
private fun NoTodosRow() {
    val palette     = FridayTheme.palette
    // Keyed on palette so the producer runs again only when the palette changes.
    val mutedColor  = remember(palette) { palette.producer(ColorRole.Muted) }
    val inkColor    = remember(palette) { palette.producer(ColorRole.Ink) }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 2 * HomeDimens.sheetHeaderHeight)
                .padding(horizontal = HeaderInset),
        horizontalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DashedCircle()
        HomeText(
            text = stringResource(R.string.sheet_no_todos),
            style = SemiBoldRow,
            color = inkColor,
        )
        HomeText(
            text = stringResource(R.string.sheet_add_task),
            style = SmallRow,
            color = mutedColor,
        )
    }
}

/**
 * Dashed circle drawn behind a spacer with a dash path effect. The muted
 * color is read from the palette at draw time.
 */
@Composable
private fun DashedCircle(modifier: Modifier = Modifier) {
    val palette   = FridayTheme.palette
    val strokeW   = 1.6f.dp
    val dash      = 3f.dp
    val radius    = 8.6f.dp
    Spacer(
        modifier =
            modifier
                .size(HomeDimens.bareIcon)
                .drawBehind {
                    // The color is looked up when drawing, not remembered, so the circle follows
                    // the palette captured at this composition.
                    val paint = palette.color(ColorRole.Muted)
                    val sw = strokeW.toPx()
                    // Equal 3dp dashes and 3dp gaps.
                    val intervals = floatArrayOf(dash.toPx(), dash.toPx())
                    // The circle is centred in the spacer. Its outer edge sits at 8.6 + 0.8 =
                    // 9.4dp from the centre, and drawBehind does not clip it.
                    drawCircle(
                        color  = paint,
                        radius = radius.toPx(),
                        style  = Stroke(width = sw, pathEffect = PathEffect.dashPathEffect(intervals)),
                    )
                },
    )
}

@Composable
private fun CurrentBlockRow(row: AgendaRowUi, timeColumn: Dp, highlighted: Boolean) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    // "NN min left" → NN minutes for a spoken label.
    val fraction = (row.progress ?: 0f)
    // Reads only the leading token, so "25 min left" gives 25; any text whose first word isn't an
    // integer falls back to the raw duration in the spoken label.
    val minutesLeft = row.duration.substringBefore(" ").toIntOrNull()
    val spoken = buildString {
        // Middle-dot separators become commas in the spoken label.
        append(row.time).append(' ').append(row.title.replace(" · ", ", ")).append(", now, ")
        if (minutesLeft != null) append(minutesLeft).append(" minutes left") else append(row.duration)
    }
    // Body-tinted wash plus a progress underline along the bottom; the underline's width
    // follows the elapsed fraction of the block.
    val wash = remember<DrawScope.() -> Unit>(palette, highlighted, fraction) {
        {
            // fraction is a remember key, so the underline is redrawn whenever progress changes.
            drawRoundRect(
                color = palette.color(ColorRole.Body).copy(alpha = if (highlighted) 0.32f else 0.24f),
                cornerRadius = CornerRadius(12.dp.toPx()),
            )
            val barHeight = 3.dp.toPx()
            val gutter = 12.dp.toPx()
            // Example: a 336px row with a 24px gutter and fraction 0.5 draws a (336 − 48) × 0.5 =
            // 144px bar, ending 4dp above the bottom edge.
            drawRoundRect(
                color = palette.color(ColorRole.Deep),
                topLeft = Offset(gutter, size.height - barHeight - 4.dp.toPx()),
                size = Size((size.width - gutter * 2f) * fraction, barHeight),
                cornerRadius = CornerRadius(barHeight / 2f),
            )
        }
    }
    // 48dp minimum matches the Material touch-target height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .drawBehind(wash)
            .padding(horizontal = FridayDimens.rowPaddingX)
            // Merged: one swipe stop reads the whole row.
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(FridayDimens.rowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.width(timeColumn)) {
            HomeText(row.time, FridayType.bodyBoldTabular, ink)
        }
        // Weight gives the title all leftover width, keeping the duration at the row's end.
        HomeText(row.title, FridayType.body, ink, modifier = Modifier.weight(1f))
        HomeText(row.duration, FridayType.bodySmallTabular, ink)
    }
}

/**
 * Text styles live at top level so recomposition reuses one instance instead of allocating new
 * ones.
 */
private val SemiBoldRow = TextStyle(fontWeight = FontWeight.SemiBold)

private val SmallRow = TextStyle(fontSize = 13.sp)

/**
 * Sheet content during the Bare phase: a status row, an optional outdated-app note clamped to
 * two lines, and the inline secondary actions.
 */
@Composable
fun BareMessage(
    onAction: (BareAction) -> Unit,
    outdated: Boolean,
    modifier: Modifier = Modifier,
    side: Dp = HomeDimens.roomSide,
) {
    val palette = FridayTheme.palette
    // Colors are resolved once per palette instance and again only when the theme palette changes.
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    Column(
        modifier =
            modifier.padding(
                start = side,
                end = side,
                top = HomeDimens.sheetTop + FridaySpacing.xs,
            ),
        verticalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
        horizontalAlignment = Alignment.Start,
    ) {
        // Status glyph + title
        Row(
            horizontalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DashedCircle()
            // Int.MAX_VALUE lifts any line limit so the title wraps in full, unlike the two-line
            // note below.
            HomeText(
                stringResource(R.string.bare_title),
                SemiBoldRow,
                ink,
                maxLines = Int.MAX_VALUE,
            )
        }
        // When the note is absent, spacedBy leaves no empty gap because it only separates children
        // that are present.
        if (outdated) {
            HomeText(
                stringResource(R.string.sheet_outdated_long),
                SmallRow,
                muted,
                Modifier.padding(start = HomeDimens.bareIndent),
                2, // two-line clamp
            )
        }
        // Secondary inline actions, wrapping and indented under the title.
        FlowRow(
            modifier = Modifier.padding(start = HomeDimens.bareIndent),
            horizontalArrangement = Arrangement.spacedBy(HomeDimens.barePillGap),
            verticalArrangement = Arrangement.spacedBy(HomeDimens.barePillGap),
        ) {
            // Each click lambda is remembered per onAction, so recompositions reuse the same
            // instance and a changed onAction gets a fresh one that calls it.
            SecondaryButton(
                text = stringResource(R.string.sheet_add_task),
                onClick = remember(onAction) { { onAction(BareAction.AddTask) } },
                pill = true,
            )
            SecondaryButton(
                text = stringResource(R.string.sheet_plan_tomorrow),
                onClick = remember(onAction) { { onAction(BareAction.PlanTomorrow) } },
                pill = true,
            )
        }
    }
}

/**
 * The agenda's time column: wide enough for the widest time the clock format writes ("00:00", or
 * "12:00 PM" in 12-hour), and never narrower than the rows' default column.
 */
@Composable
internal fun rememberTimeColumn(use24Hour: Boolean): Dp {
  val measurer = rememberTextMeasurer()
  val density = LocalDensity.current
  val floor = defaultTimeColumn()
  return remember(use24Hour, density, floor, measurer) {
    val widest = if (use24Hour) "00:00" else "12:00 PM"
    val px = measurer.measure(widest, FridayType.bodyBoldTabular).size.width
    maxOf(floor, with(density) { px.toDp() })
  }
}

/**
 * The columns layout's agenda: events on the left and to-dos on the right, each cut to the
 * planner's share while collapsed, under one header and with the full-list link when expanded.
 */
@Composable
private fun TodoColumns(
    sheet: SheetUi,
    plan: SheetPlan,
    expanded: Boolean,
    hasMore: Boolean,
    onToggle: () -> Unit,
    lit: RefTarget?,
    actions: TodoActions,
    timeColumn: Dp,
) {
  val events = if (expanded) sheet.events else sheet.events.take(plan.events)
  val todos = if (expanded) sheet.open + sheet.done else sheet.open.take(plan.todos)
  Column(
      Modifier.fillMaxSize()
          .sheetSwipe(expanded, onToggle)
          .then(if (expanded) Modifier.verticalScroll(rememberScrollState()) else Modifier)
          .fridayBody(FridayWide.twoColumns)
          .padding(start = HomeDimens.sheetListInset, top = HomeDimens.sheetTop, end = HomeDimens.sheetListInset),
  ) {
    Spacer(Modifier.height(HomeDimens.sheetHeaderTop))
    Header(
        sheet = sheet,
        expanded = expanded,
        showToggle = hasMore || expanded,
        onToggle = onToggle,
        onOpenTodos = actions.onOpenAll,
    )
    Spacer(Modifier.height(HomeDimens.sheetListTop))
    Row(horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap)) {
      Column(Modifier.weight(1f)) {
        events.forEach { row ->
          key(row.id) {
            if (row.block && row.progress != null) {
              CurrentBlockRow(row, timeColumn, lit == RefTarget.EventRef(row.id))
            } else {
              CalendarRow(
                  time = row.time,
                  title = row.title,
                  trailing = row.duration,
                  isNow = row.isNow,
                  highlighted = lit == RefTarget.EventRef(row.id),
                  timeColumnWidth = timeColumn,
              )
            }
          }
        }
      }
      Column(Modifier.weight(1f)) {
        todos.forEach { row ->
          key(row.key, row.done) {
            TodoItem(row, lit == RefTarget.TaskRef(row.key), collapse = !expanded, actions)
          }
        }
      }
    }
    if (expanded && !sheet.noTasks) {
      AllTasksLink(onOpenAll = actions.onOpenAll, modifier = Modifier.padding(horizontal = HeaderInset))
    }
  }
}

/** The expanded sheet's way to the whole task list, under the last row. */
@Composable
private fun AllTasksLink(onOpenAll: () -> Unit, modifier: Modifier = Modifier) {
  val palette = FridayTheme.palette
  val ink = remember(palette) { palette.producer(ColorRole.Ink) }
  val label = stringResource(R.string.sheet_all_tasks)
  HomeText(
      text = label,
      style = FridayType.caption.copy(fontWeight = MoreWeight),
      color = ink,
      modifier = modifier
          .heightIn(min = FridayDimens.touchTargetMin)
          .wrapContentHeight()
          .openTodosLink(label, stringResource(R.string.sheet_open_link_action), onOpenAll),
  )
}

/** The leaving row's layer: it fades with its progress out and clips to its shrinking height. */
private fun leavingLayer(anim: RowAnim, layer: GraphicsLayerScope) {
    layer.alpha = 1f - anim.leave
    layer.clip = true
}

/** The leaving row's layout: placed at full height while it reports less, down to 0. */
private fun leavingLayout(
    anim: RowAnim,
    scope: MeasureScope,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val p = measurable.measure(constraints)
    val h = (p.height * (1f - anim.leave)).roundToInt()
    return scope.layout(p.width, h) { p.place(0, 0) }
}
