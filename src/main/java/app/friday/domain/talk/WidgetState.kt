package app.friday.domain.talk

/** Where a widget stands in its lifecycle. */
enum class WidgetState { Open, Done, Undone, Kept, Refused, Expired }
