package app.friday.feature.focus.page

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.BackButton
import app.friday.feature.focus.R

/**
 * Draws the back button and the band words; the shift moves both down by the same amount so they
 * stay lined up.
 */
@Composable
private fun BoxScope.BandWordsContent(
    ui: FocusPageUi,
    colors: FocusPageColors,
    shift: Dp,
    onBack: () -> Unit,
) {
    val back = stringResource(R.string.focus_page_back)
    BackButton(
        onClick = onBack,
        modifier =
            Modifier
                .padding(start = backLeft, top = backTop + shift)
                .testTag("focusPageBack"),
        contentDescription = back,
        tint = colors.ink,
    )
    val total = spanText(ui.todayMinutes)
    val focused = stringResource(R.string.focus_page_focused_today)
    Layout(
        content = {
            BasicText(
                text = stringResource(R.string.focus_page_title),
                modifier = Modifier.semantics { heading() },
                style = FridayType.title.copy(color = colors.ink),
            )
            BasicText(
                text = total,
                style = hero.copy(color = colors.ink),
            )
            BasicText(
                text = focused,
                style = heroSub.copy(color = colors.ink),
            )
        },
        modifier =
            Modifier
                .fillMaxWidth()
                // Read the band as one statement.
                .semantics(mergeDescendants = true) { },
    ) { measurables, constraints ->
        // Children are the title, the hero span and the subtitle, in that order.
        // The title and subtitle are centred on fixed lines, the hero is pinned
        // by its first baseline; all of them move down by the shift.
        val loose = Constraints(maxWidth = constraints.maxWidth)
        // Loose constraints drop the minimum width and any height bound, so each text takes its
        // natural size and only the fixed lines decide where it sits.
        val placeables = measurables.map { it.measure(loose) }
        val title = placeables[0]
        val hero = placeables[1]
        val sub = placeables[2]
        // Rounded once so all three children move by the same whole pixel count.
        val dy = shift.roundToPx()
        layout(constraints.maxWidth, sub.height + (heroSubCentre + shift).roundToPx()) {
            // Half the height is subtracted to centre the title on titleCentre: a 24 px title on a
            // 40 px line gets its top at 28 px before the shift.
            title.place(titleLeft.roundToPx(), titleCentre.roundToPx() + dy - title.height / 2)
            // The first baseline, not the top, lands on heroBaseline, so a taller or shorter hero
            // font keeps its digits on the same line.
            hero.place(pageSide.roundToPx(), heroBaseline.roundToPx() + dy - hero[FirstBaseline])
            sub.place(pageSide.roundToPx(), heroSubCentre.roundToPx() + dy - sub.height / 2)
        }
    }
}
