package app.friday.feature.goals

import androidx.compose.runtime.Composable
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon

/** The Goals list's face in the page header: the goal glyph in ink. */
@Composable
internal fun GoalsFace() {
    FridayGlyph(FridayIcon.Goal, FridayTheme.palette.color(ColorRole.Ink))
}
