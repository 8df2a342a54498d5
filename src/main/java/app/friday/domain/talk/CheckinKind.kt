package app.friday.domain.talk

/** evening = tonight's recap; yesterday = the missed-one morning backstop. */
enum class CheckinKind(val wire: String) {
    Evening("evening"),
    Yesterday("yesterday"),
    ;

    companion object {
        /**
         * An unknown or null wire value falls back to Evening.
         */
        fun of(wire: String?): CheckinKind = entries.firstOrNull { it.wire == wire } ?: Evening
    }
}
