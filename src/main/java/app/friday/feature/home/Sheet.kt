package app.friday.feature.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.TapLockout
import app.friday.core.designsystem.components.HillShape
import app.friday.core.designsystem.fridayBody
import app.friday.core.workui.WorkWords

@Composable
private fun SheetContent(
  sheet: SheetUi,
  onBareAction: (BareAction) -> Unit,
  layout: SheetLayout,
  runner: TickRunner,
  lockout: TapLockout,
  onOpenTasks: (ContainerRef) -> Unit,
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
private fun SheetSurface(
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
