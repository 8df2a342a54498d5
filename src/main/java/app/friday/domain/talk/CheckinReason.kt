package app.friday.domain.talk

/**
 * Why a row came in under target.
 *
 * Transport is snake_case; Kotlin names are idiomatic. Mapping stays here —
 * enum constant names never cross the boundary.
 */
enum class CheckinReason(val wire: String) {
    Tired("tired"),
    NoTime("no_time"),
    ChoseNot("chose_not"),
    Other("other"),

    ;
    companion object {
        /**
         * Unknown or null wire values give null, the same as no reason set.
         */
        fun of(wire: String?): CheckinReason? = entries.firstOrNull { it.wire == wire }
    }
}
