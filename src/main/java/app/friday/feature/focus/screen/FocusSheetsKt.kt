package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp
import app.friday.feature.focus.R

// Apps sheet content: a header with an on/off switch, a search field, the app list and a bottom done pill.
@Composable
private fun BoxScope.AppsSheet(
    look: FocusLook,
    only: Boolean,
    actions: FocusActions,
    ui: FocusUi.Setup,
    allowed: List<*>,
    others: List<*>,
    frame: FocusFrame,
) {
    Column(Modifier.fillMaxSize()) {
        SheetHead(stringResource(R.string.focus_apps_title), stringResource(R.string.focus_apps_sub), look)
        // only-apps toggle row
        Box(
            Modifier
                .fillMaxWidth()
                .height(58.dp)
                .semantics(mergeDescendants = true) { selected = only }
                .clickable(role = Role.Switch) { actions.onlyApps(!only) },
        ) {
            FocusText(stringResource(R.string.focus_apps_only), FocusType.row, look.ink, Modifier.at(24.dp, 28.dp))
            Switch(on = only, look = look, modifier = Modifier.at(frame.right(388.dp), 28.dp, 1f))
        }
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(1.dp)
                .background(look.line),
        )
        SearchField(query = ui.query, look = look, actions = actions)
        // The 120dp bottom padding covers the overlay (40dp fade plus 79dp band), so the last rows
        // can scroll clear of the done pill.
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 120.dp)) {
            appsSheetList(allowed, others, look, ui, actions)
        }
    }
    // done pill floats over the bottom fade and scrolling rows
    Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
        // Fades from transparent to moss so rows dissolve into the solid band instead of being cut
        // off.
        Box(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Brush.verticalGradient(listOf(look.moss.copy(alpha = 0f), look.moss))),
        )
        // An empty clickable with no ripple consumes taps, so touches on this band never reach the
        // list rows scrolling underneath. canFocus = false keeps it out of keyboard and D-pad
        // focus order.
        Box(
            Modifier
                .fillMaxWidth()
                .height(79.dp)
                .background(look.moss)
                .focusProperties { canFocus = false }
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        ) {
            // The pill is frame.width minus 48dp, leaving 24dp each side to match the other
            // insets. A 360dp frame gives a 312dp pill.
            Pill(stringResource(R.string.focus_done), look, frame.width - 48.dp, actions.closeSheet, Modifier.align(Alignment.TopCenter).padding(top = 3.dp))
        }
    }
}
