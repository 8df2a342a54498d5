package app.friday.feature.focus.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// A clickable sheet row with a title, an optional aside, and a trailing slot or picker.
@Composable
private fun Row52(
    title: String,
    aside: String?,
    picked: Boolean,
    look: FocusLook,
    onClick: () -> Unit,
    height: Dp = 52.dp,
    radio: Boolean = true,
    content: (@Composable () -> Unit)? = null,
) {
    // Descendants merge into one accessibility node whose selected state follows picked, and radio
    // picks between a radio-button and a checkbox role.
    Box(
        Modifier
            .fillMaxWidth()
            .height(height)
            .semantics(mergeDescendants = true) { selected = picked }
            .clickable(role = if (radio) Role.RadioButton else Role.Checkbox, onClick = onClick),
    ) {
        // The 68dp end padding keeps the text clear of the trailing slot, which sits 28dp from the
        // edge.
        Row(
            Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(start = 24.dp, end = 68.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight lets the title take the spare width, pushing any aside to the end.
            FocusText(title, FocusType.row, look.ink, Modifier.weight(1f))
            if (aside != null) FocusText(aside, FocusType.sheetSub, look.muted, Modifier.padding(start = 12.dp))
        }
        Box(Modifier.align(Alignment.CenterEnd).padding(end = 28.dp)) {
            // When content is given it replaces the picker, so picked reaches only accessibility.
            if (content != null) content() else Pick(picked, look, radio)
        }
    }
}
