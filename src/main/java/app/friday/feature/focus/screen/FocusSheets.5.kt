package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.currentWindow
import app.friday.feature.focus.R
import java.time.Instant

/** What the pick sheet holds, given what is being set up. */
@Composable
private fun pickSheetContent(
  look: FocusLook,
  what: SetupWhat,
  actions: FocusActions,
  ui: FocusUi.Setup,
  now: Instant,
  clock: FocusClock,
  frame: FocusFrame,
) {
  Column {
    SheetHead(stringResource(R.string.focus_on_title), stringResource(R.string.focus_on_sub), look)
    val scroll = rememberScrollState()
    // This sits before verticalScroll, so size is the visible viewport and the fade stays pinned
    // to its bottom edge instead of scrolling away. With fill = false, the list takes only the
    // height it needs and shrinks when space is short, keeping the rows below it on screen.
    Column(
      Modifier
        .weight(1f, fill = false)
        .drawWithContent {
          // Drawing the rows first puts the fade on top of them.
          drawContent()
          // Fade the bottom edge while more todos lie below.
          if (scroll.canScrollForward) {
            val top = size.height - FADE.toPx()
            drawRect(
              Brush.verticalGradient(listOf(look.moss.copy(alpha = 0f), look.moss), top, size.height),
              topLeft = Offset(0f, top),
            )
          }
        }
        .verticalScroll(scroll),
    ) {
      ui.todos.forEach { t ->
        val aside = when {
          // Block time is shown only while both ends are set and the block has not yet ended. A
          // finished block falls back to minutes, or to no aside at all.
          t.blockStart != null && t.blockEnd != null && t.blockEnd.isAfter(now) ->
            stringResource(R.string.focus_block_time, clock.format(t.blockStart), clock.format(t.blockEnd))
          t.minutes != null -> stringResource(R.string.focus_minutes, t.minutes)
          else -> null
        }
        val picked = (what as? SetupWhat.Todo)?.todo?.id == t.id
        Row52(t.title, aside, picked, look, onClick = { actions.pickTodo(t) })
      }
    }
    TypeField(what, look, actions)
    Box(Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(1.dp).background(look.line))
    val right = if (currentWindow.kind.wide) JustRowWide else 143.dp
    Box(
      Modifier
        .fillMaxWidth()
        .height(right)
        .semantics(mergeDescendants = true) { selected = what == SetupWhat.Blank }
        .clickable(role = Role.RadioButton, onClick = actions.pickJust),
      Alignment.TopStart,
    ) {
      FocusText(stringResource(R.string.focus_just), FocusType.row, look.ink, Modifier.at(24.dp, 36.dp))
      FocusText(stringResource(R.string.focus_just_sub), FocusType.sheetSub, look.muted, Modifier.at(24.dp, 58.dp))
      Pick(what == SetupWhat.Blank, look, radio = true, Modifier.at(frame.right(384.dp), 44.dp, 1f))
    }
  }
}
