package app.friday.feature.notebook

import app.friday.core.data.notebook.PhoneDay
import app.friday.core.data.notebook.PhoneReading
import app.friday.domain.work.rules.DayRow

/**
 * The numeric columns of the Day Sheet's captioned number band.
 *
 * A pure function of a sheet read and today's flag: the band renders
 * exactly what [of] folds to, with missing readings kept as null text.
 */
data class DayNumbers(
    val todos: NumberCell,
    /** One proportional slice per category. */
    val shares: List<RingShare>,
    val focus: NumberCell,
    val phone: NumberCell,
    val unlocks: NumberCell,
) {
    companion object {
        /** The glyph for an empty sheet and for a reading with no data. */
        const val NONE = "–"

        fun of(
            rows: List<PageRow>?,
            phone: PhoneDay,
            today: Boolean,
            budgetMinutes: Int?,
        ): DayNumbers {
            // Done over total, the dash for an empty sheet, and null
            // when there is no sheet at all.
            val todos =
                rows
                    ?.let {
                        // An empty sheet shows the dash rather than "0/0".
                        if (it.isEmpty()) {
                            NONE
                        } else {
                            "${it.count { row -> row.state == DayRow.State.Done }}/${it.size}"
                        }
                    }

            // FOCUS shows the plain total; the budget only shows up in
            // PHONE's OVER subnote.

            // Today's todos are labelled as a running figure.
            return DayNumbers(
                todos = NumberCell(todos, if (today) CellLabel.TodosSoFar else CellLabel.Todos),
                shares = rows?.let(::ringShares).orEmpty(),
                focus = NumberCell(phone.focusMinutes.words(Durations::words), CellLabel.Focus),
                phone = phoneCell(phone.phoneMinutes, budgetMinutes),
                unlocks =
                    NumberCell(
                        value = phone.unlocks.words { it.toString() },
                        // Singular for exactly one unlock.
                        label =
                            if ((phone.unlocks as? PhoneReading.Count)?.value == 1) {
                                // Unread and NoData readings take the plural label, and so does a
                                // count of zero.
                                CellLabel.Unlock
                            } else {
                                CellLabel.Unlocks
                            },
                    ),
            )
        }

        // The band's words for one phone reading: null while unread, the
        // dash for no data, otherwise the value as [say] writes it.
        private fun PhoneReading.words(say: (Int) -> String): String? =
            when (this) {
                // Unread stays null so the band can tell an unread reading from one that has no
                // data.
                PhoneReading.Unread -> null
                PhoneReading.NoData -> NONE
                is PhoneReading.Count -> say(value)
            }

        /** PHONE, or OVER with the overage as its subnote when the
         *  reading is above the budget. */
        private fun phoneCell(
            reading: PhoneReading,
            budgetMinutes: Int?,
        ): NumberCell {
            val day = (reading as? PhoneReading.Count)?.value
            val over =
                if (day != null && budgetMinutes != null && day > budgetMinutes) {
                    day - budgetMinutes
                } else {
                    null
                }
            // A reading equal to the budget, or a missing budget, stays PHONE. For example, 250
            // minutes against a budget of 180 reads "4h 10m" with OVER subnote "1h 10m".
            return if (day != null && over != null) {
                NumberCell(value = Durations.words(day), label = CellLabel.Over, labelArg = Durations.words(over))
            } else {
                // Readings under the budget, unread readings and no-data readings all land here.
                NumberCell(value = reading.words(Durations::words), label = CellLabel.Phone)
            }
        }
    }
}
