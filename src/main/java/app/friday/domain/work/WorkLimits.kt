package app.friday.domain.work

/** The limits a work entity is held to. */
object WorkLimits {
    const val TITLE = 200
    const val NOTES = 4_000
    const val UNIT = 32
    const val BATCH = 100
    val COUNT = 1..1_000
    /**
     * 1,440 minutes is 24 hours, so an estimate spans at most one day.
     */
    val ESTIMATE_MIN = 1..1_440
    val TARGET = 1..100_000

    /** The target of an open goal. */
    const val OPEN_TARGET = 0

    /** Letters, digits, '#', '_' and '-', at most 16. A hex colour fits. */
    val COLOUR = Regex("""^[#A-Za-z0-9_-]{1,16}$""")
}
