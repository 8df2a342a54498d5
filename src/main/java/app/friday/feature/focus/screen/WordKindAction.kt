/*
 * Adapts FocusScreens.onWord into a function that takes a WordKind, usable as a callback.
 */
package app.friday.feature.focus.screen

class WordKindAction(private val screens: FocusScreens) : (WordKind) -> Unit {
    override fun invoke(word: WordKind) = screens.onWord(word)
}
