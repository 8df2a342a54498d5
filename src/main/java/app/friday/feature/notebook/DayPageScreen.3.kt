package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/**
 * Horizontal inset shared by the number row, the to-do rows and the load state. At zero they reach
 * the column's edges.
 */
private val Side = 0.dp

/** Space between the big date and the number row. */
private val HeadGap = 0.dp

/**
 * A plain day page: the date head, the day numbers, the to-do rows and either the page body or
 * the load state, in a column that scrolls and fills at least the visible height.
 *
 * Without a [pane] the page paints its own ground, keeps clear of the safe drawing insets and
 * shows the top bar. Inside a [pane] it is padded below the pane's top and above the keyboard.
 * The mark toolbar is shown below the page while [writing] has tools.
 */
@Composable
private fun PlainDayPage(
    page: PageUi,
    faces: FaceSource,
    writing: Writing,
    actions: PageActions,
    onCall: () -> Unit,
    onRetry: () -> Unit,
    pane: DayPane? = null,
    local: DayLocal = DayLocal(),
) {
    val palette = FridayTheme.palette
    Box(
        if (pane == null) Modifier.fillMaxSize().drawBehind { drawRect(palette.color(ColorRole.Ground)) } else Modifier.fillMaxSize(),
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .then(if (pane == null) Modifier.windowInsetsPadding(WindowInsets.safeDrawing) else Modifier.padding(top = pane.top).imePadding()),
        ) {
            if (pane == null) TopBar(page, actions, false)
            BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
                // Captured outside the scroll, because verticalScroll gives its content an
                // unbounded height. This is the height left below the top bar and above the
                // toolbar.
                val rows = maxHeight
                val scroll = rememberScrollState()
                FillLastColumn(
                    Modifier.fillMaxSize()
                        .verticalScroll(scroll)
                        .heightIn(min = rows),
                ) {
                    DateHead(page, faces, local, actions)
                    val ruling = Color(palette.target.get(ColorRole.Ground))
                    val numbers = local.numbers
                    NumbersRow(
                        numbers,
                        ruling,
                        false,
                        Modifier.padding(start = Side, top = HeadGap, end = Side),
                    )
                    // Null rows count as empty, so the to-do block is skipped.
                    val rowsFor = local.rows.orEmpty()
                    if (rowsFor.isNotEmpty()) DayToDos(rowsFor, ruling, Modifier.padding(horizontal = Side))
                    when (page.load) {
                        // A loaded page shows its body only when the local state allows it.
                        Load.Loaded ->
                            if (local.bodyShows(page)) PageBody(page, rowsFor.isNotEmpty(), writing, actions, onCall) else Spacer(Modifier)
                        else -> LoadState(page.load, onRetry, Modifier.padding(horizontal = Side, vertical = 16.dp))
                    }
                }
            }
            // Sits outside the scroll, below the weighted area, so it stays visible while the page
            // scrolls.
            writing.tools?.let { Toolbar(it, actions.onDone, false) }
        }
    }
}
