package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/**
 * A panel with a titled head and a Done action on the right. Given a [height], the panel takes
 * that height less the keyboard's and its content scrolls; without one it grows to what its
 * content needs.
 */
@Composable
fun OptionPanel(
   title: String,
   doneLabel: String,
   onDone: () -> Unit,
   height: Dp?,
   modifier: Modifier = Modifier,
   content: @Composable ColumnScope.() -> Unit,
) {
   val palette = FridayTheme.palette
   // The panel's text colour, shared by the title and the Done label.
   val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
   val density = LocalDensity.current
   // Current keyboard height, taken off the fixed panel height.
   val imeNow = with(density) { WindowInsets.ime.getBottom(density).toDp() }
   // The clamp keeps the height from going negative when the keyboard is taller than the panel.
   // For example, 300dp with a 120dp keyboard gives 180dp, and with a 340dp keyboard it gives 0dp.
   Column(
      modifier = modifier
         .fillMaxWidth()
         .then(if (height != null) Modifier.height(max(0.dp, height - imeNow)) else Modifier)
         .drawBehind {
            // Top rule across the full width.
            drawRect(
               palette.color(ColorRole.SheetFaint),
               size = Size(size.width, RuleWidth.toPx()),
            )
         }
         .padding(top = PanelTop + RuleWidth),
   ) {
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = PanelHeadTop, end = 8.dp, bottom = PanelHeadBottom),
         verticalAlignment = Alignment.CenterVertically,
      ) {
         // Weight gives the title the width the Done action leaves, which keeps Done at the right
         // edge.
         BasicText(
            text = title,
            modifier = Modifier.weight(1f),
            style = PanelTitle,
            color = ink,
         )
         // The clickable comes before the padding, so the horizontal padding is also part of the
         // touch target.
         Box(
            modifier = Modifier
               .clickable(role = Role.Button, onClick = onDone)
               .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
         ) {
            BasicText(
               text = doneLabel,
               style = PanelTitle,
               color = ink,
            )
         }
      }
      // Weight and scrolling are used only with a fixed height. The scroll area then gets what the
      // head leaves, so long content scrolls under the head instead of pushing it off.
      if (height != null) {
         Column(
            modifier = Modifier
               .weight(1f)
               .verticalScroll(rememberScrollState()),
         ) {
            content()
         }
      } else {
         // Without a height, the content keeps its full size and does not scroll.
         Column {
            content()
         }
      }
   }
}
