/*
 * Renders a full-width helpline card with a caption, the service name and number, a short
 * reassurance line and a call button that invokes onCall. The caption and name come from string
 * resources filled with format arguments, and the other texts are literals.
 */
package app.friday.feature.talk

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

@Composable
internal fun HelplineCard(onCall: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val quiet = FridayTheme.darkTheme
    // remember(quiet) keeps one lambda instance per dark-theme value, so surface gets a function
    // argument that changes only when the theme flips.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .surface(palette, 20.dp, remember(quiet) { { quiet } })
                .padding(16.dp),
    ) {
        SheetText(stringResource(R.string.talk_helpline_caption, "24×7"), FridayType.caption, ColorRole.SheetMuted)
        // The name line may wrap to two lines, and its padding separates it from the caption above
        // and the body below.
        SheetText(
            stringResource(R.string.talk_helpline_name, "Tele-MANAS", "14416"),
            FridayType.title,
            ColorRole.SheetInk,
            Modifier.padding(top = 4.dp, bottom = 2.dp),
            2,
        )
        SheetText("Free, confidential, in your language", FridayType.bodySmall, ColorRole.SheetMuted, maxLines = 2)
        SheetButton(
            "Call 14416",
            onCall,
            Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
            true,
            Glyph.Phone,
        )
    }
}
