package app.friday.core.data.notebook

/**
 * The three phone figures for one day, each read on its own.
 */
data class PhoneDay(
    val focusMinutes: PhoneReading = PhoneReading.Unread,
    val phoneMinutes: PhoneReading = PhoneReading.Unread,
    val unlocks: PhoneReading = PhoneReading.Unread,
) {
    /**
     * Shared default; equal by value to PhoneDay(), so either form compares the same.
     */
    companion object {
        /** A day with nothing read for any figure. */
        val Unread = PhoneDay()
    }
}
