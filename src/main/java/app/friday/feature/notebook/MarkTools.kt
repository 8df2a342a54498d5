package app.friday.feature.notebook

/** the B / I / list buttons on a page, with whether each one is lit. */
class MarkTools(
    val onBullet: () -> Unit, val onNumber: () -> Unit, val onBold: () -> Unit, val onItalic: () -> Unit,
    val bulletOn: Boolean, val numberOn: Boolean, val boldOn: Boolean, val italicOn: Boolean,
)
