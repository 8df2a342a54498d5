package app.friday.feature.focus.screen

/** Where a word was measured — needed to ask which word is under a finger. */
data class WordPlace(val line: Int, val x: Float)
