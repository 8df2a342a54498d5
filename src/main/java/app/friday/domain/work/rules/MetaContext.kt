package app.friday.domain.work.rules

/** Where a meta line is shown. */
enum class MetaContext { List, Repeats, Done }
