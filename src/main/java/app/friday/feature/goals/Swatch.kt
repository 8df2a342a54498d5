package app.friday.feature.goals

import androidx.annotation.StringRes

/**
 * One colour the colour picker can offer: the hex it saves, and the name it reads out to
 * screen readers.
 */
class Swatch(val hex: String, @param:StringRes val name: Int)
