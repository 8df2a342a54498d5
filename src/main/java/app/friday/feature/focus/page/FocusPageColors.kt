package app.friday.feature.focus.page

import androidx.compose.ui.graphics.Color

/** Colours of the Focus page: its ground, its ink and a muted ink. */
data class FocusPageColors(val ground: Color, val ink: Color, val muted: Color) {
    /** Empty, so the config-reading factory can be declared on FocusPageColors.Companion. */
    companion object
}
