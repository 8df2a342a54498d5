package app.friday.feature.focus.screen

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import app.friday.core.designsystem.FridayFonts

/**
 * Text styles for the focus screens, by role. Figtree carries most of them; Parkinsans is used for
 * the sentence and the minutes.
 */
object FocusType {
    /**
     * Numeric weights 500 and 600, shared by every style below.
     */
    private val Medium = FontWeight(500)
    private val SemiBold = FontWeight(600)

    val sentence = parkinsans(30.sp)

    /** The countdown. */
    val minutes = parkinsans(84.sp)

    /**
     * Same size as the sentence.
     */
    val minutesUnit = parkinsans(30.sp)

    val hint = figtree(14.sp, Medium)

    val chip = figtree(14.sp, SemiBold)

    val button = figtree(18.sp, SemiBold)

    val title = figtree(15.sp, SemiBold)

    val todo = figtree(19.sp, Medium)

    val action = figtree(17.sp, SemiBold)

    val quiet = figtree(15.sp, Medium)

    val sheetTitle = figtree(20.sp, SemiBold)

    val sheetSub = figtree(14.sp, Medium)

    /** A picker row. */
    val row = figtree(16.sp, Medium)

    val label = figtree(13.sp, SemiBold)

    val kindTitle = figtree(17.sp, SemiBold)

    val kindRule = figtree(13.sp, Medium)

    val preset = figtree(15.sp, SemiBold)

    /** A number on the keypad. */
    val key = figtree(24.sp, Medium)

    /**
     * Each Figtree style names its own weight.
     */
    private fun figtree(size: TextUnit, weight: FontWeight) =
        TextStyle(fontSize = size, fontWeight = weight, fontFamily = FridayFonts.figtree)

    /**
     * Parkinsans styles always use the medium weight; only the size varies.
     */
    private fun parkinsans(size: TextUnit) =
        TextStyle(fontSize = size, fontWeight = Medium, fontFamily = FridayFonts.parkinsans)
}
