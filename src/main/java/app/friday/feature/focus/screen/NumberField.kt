package app.friday.feature.focus.screen

import kotlin.text.dropLast
import kotlin.text.take
import kotlin.text.toIntOrNull
import kotlin.text.trimStart

/**
 * One settings number, typed digit by digit.
 *
 * ## `fresh`
 *
 * While the field is fresh, the first digit typed or the first delete replaces the shown
 * number instead of editing it.
 */
data class NumberField(
    val text: String,
    val fresh: Boolean = true,
) {
    /**
     * Appends a digit, dropping leading zeros (all zeros become `0`) and keeping at most
     * [MAX_DIGITS] digits.
     */
    fun type(digit: Char): NumberField {
        require(digit in '0'..'9')
        // A fresh field drops its text, so '7' on fresh "25" gives "7". Otherwise "25" becomes
        // "257", and a fourth digit is cut by take, leaving "257". "0" then '5' gives "5".
        val next = ((if (fresh) "" else text) + digit)
            .trimStart('0')
            .ifEmpty { "0" }
            .take(MAX_DIGITS)
        // Only the first edit after of() replaces; later ones append or trim.
        return NumberField(next, fresh = false)
    }

    /**
     * Removes the last digit; a fresh field is cleared outright. [apply] reads an empty field as
     * no number at all rather than zero.
     */
    fun delete(): NumberField =
        NumberField(if (fresh) "" else text.dropLast(1), fresh = false)

    /**
     * What the field lands as: what you typed, pushed back into range, or [current] clamped when
     * there is no number.
     */
    fun apply(current: Int): Int =
        text.toIntOrNull()?.let { FocusSetup.clamp(it) } ?: FocusSetup.clamp(current)

    companion object {
        private const val MAX_DIGITS = 3

        /** A fresh field showing [minutes]. */
        fun of(minutes: Int) = NumberField(minutes.toString(), fresh = true)
    }
}
