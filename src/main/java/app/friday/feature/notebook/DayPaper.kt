package app.friday.feature.notebook

import androidx.compose.ui.graphics.ImageBitmap

/** The paper the Day Sheet is inked on: its colours and, if there is
 *  one, the grain image beneath them. */
class DayPaper internal constructor(
    val colors: PaperColors,
    val image: ImageBitmap?,
)
