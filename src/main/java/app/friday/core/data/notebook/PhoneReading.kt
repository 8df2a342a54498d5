package app.friday.core.data.notebook

/**
 * One phone figure, read on its own: a count, no data, or not read yet.
 */
sealed interface PhoneReading {
    /** Not read yet. */
    data object Unread : PhoneReading

    /** Read, but no figure was available. */
    data object NoData : PhoneReading

    /** The figure, in whatever unit it is read in. */
    data class Count(val value: Int) : PhoneReading

    companion object {
        /**
         * Null becomes NoData, never Unread; a zero stays a Count rather than missing data.
         */
        fun of(value: Int?): PhoneReading =
            if (value != null) Count(value) else NoData
    }
}
