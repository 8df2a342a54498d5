package app.friday.core.designsystem

import android.view.KeyEvent

/** Key → action mapping on raw Android key codes. */
object KeyRules {
    /** Keys that activate a focused row: Enter (+keypad), D-pad center, Space. */
    fun activates(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_ENTER ||
        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
        keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
        keyCode == KeyEvent.KEYCODE_SPACE

    /** Keys that reveal a row's secondary menu: the Menu key, or Shift+F10. */
    fun opensMenu(keyCode: Int, shift: Boolean): Boolean = keyCode == KeyEvent.KEYCODE_MENU ||
        (shift && keyCode == KeyEvent.KEYCODE_F10)

    /**
     * The letter or digit of a key press for the search jump buffer, or null if a ctrl, alt or
     * meta modifier is held or the key isn't a letter or digit.
     */
    fun searchChar(unicode: Int, ctrl: Boolean, alt: Boolean, meta: Boolean): Char? =
        if (!ctrl && !alt && !meta && unicode in 1..0xFFFF) {
            // 0 and code points above 0xFFFF, which don't fit one Char, never get here. E.g. 97
            // gives 'a'; 45 ('-') is in range but not a letter or digit, so null.
            unicode.toChar().takeIf { it.isLetterOrDigit() }
        } else {
            // With ctrl, alt or meta held, the code point is never examined.
            null
        }

    /** Whether the left Alt key is held in [metaState]. */
    fun shortcutAlt(metaState: Int): Boolean = (metaState and KeyEvent.META_ALT_LEFT_ON) != 0

    /** Whether a key is a plain Esc, with no Alt, Ctrl or Meta modifier held. */
    fun goesBack(keyCode: Int, metaState: Int = 0): Boolean =
        keyCode == KeyEvent.KEYCODE_ESCAPE &&
            ((KeyEvent.META_ALT_MASK or KeyEvent.META_CTRL_MASK or KeyEvent.META_META_MASK) and metaState) == 0
}
