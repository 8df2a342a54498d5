package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp

/*
 * One selectable kind tile with its glyph, title and rule text.
 */
@Composable
private fun KindCard(
    glyph: Glyph,
    title: String,
    rule: String,
    picked: Boolean,
    look: FocusLook,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(20.dp)
    // Clip comes before background so the fill is rounded, and border reuses the same shape so the
    // outline follows those corners. Merging descendants makes the glyph and both texts one
    // accessibility node that reports the picked state with the radio-button role.
    Box(
        modifier =
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(68.dp)
                .clip(shape)
                .background(if (picked) look.chipOn else look.moss)
                .border(if (picked) 1.6.dp else 1.dp, if (picked) look.accent else look.edge, shape)
                .semantics(mergeDescendants = true) { selected = picked }
                .clickable(role = Role.RadioButton, onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        GlyphIcon(glyph, 22.dp, look.ink, Modifier.at(17.dp, 34.dp))
        FocusText(title, FocusType.kindTitle, look.ink, Modifier.at(50.dp, 24.dp))
        // When picked, the rule text uses the ink color at 0.784 alpha instead of the muted color.
        FocusText(rule, FocusType.kindRule, if (picked) look.ink.copy(0.784f) else look.muted, Modifier.at(50.dp, 47.dp))
    }
}
