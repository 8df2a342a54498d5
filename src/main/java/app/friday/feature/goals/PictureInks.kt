package app.friday.feature.goals

import androidx.compose.ui.graphics.Color

/** A picture's inks: mark, pencil and ink colours. */
class PictureInks(val mark: Color, val pencil: Color, val ink: Color)
