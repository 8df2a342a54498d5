package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.feature.focus.R

/** Search field of the focus sheet: a search glyph, a hint shown while the query is empty,
 *  and the editable query in [FocusType] row text. */
@Composable
private fun SearchField(query: String, look: FocusLook, actions: FocusActions) {
    // The 60dp box with the 48dp row aligned to the bottom leaves a 12dp gap above the field.
    Box(Modifier.fillMaxWidth().height(60.dp)) {
        // Clip comes before background so the fill follows the rounded shape, and a 24dp radius is
        // half the 48dp height, giving fully round ends. The second padding sits inside the fill.
        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(look.field)
                .padding(start = 18.dp, end = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GlyphIcon(Glyph.Search, 20.dp, look.muted)
            Spacer(Modifier.width(12.dp))
            // Both children start at CenterStart, so the hint lines up with where typed text
            // begins.
            Box(contentAlignment = Alignment.CenterStart) {
                // The same string serves as the visible hint and as the field's content
                // description.
                val hint = stringResource(R.string.focus_apps_search)
                // The hint is drawn behind the field while the query is empty.
                if (query.isEmpty()) FocusText(hint, FocusType.row, look.muted)
                BasicTextField(
                    value = query,
                    onValueChange = actions.query,
                    // The a11y label lives on the `semantics{}` modifier, not on the hint text.
                    modifier = Modifier.fillMaxWidth().semantics { contentDescription = hint },
                    textStyle = FocusType.row.copy(color = look.ink),
                    singleLine = true,
                    // Cursor in the ink color.
                    cursorBrush = SolidColor(look.ink),
                )
            }
        }
    }
}
