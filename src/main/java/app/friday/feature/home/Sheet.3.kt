package app.friday.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.components.TodoRow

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
            goalName = goalName,
            ring = ring,
            onTap = {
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
            onOpenDetails = { if (!actions.lockout.locked) actions.onOpenTasks(TasksWayIn.Show(row.key)) },
            late = row.late,
            highlighted = highlighted,
            openDescription = openLink,
            rowDescription = rowDescription,
            goalAccent = row.goalColour.goalAccent(ColorRole.Ground),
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
