package app.friday.core.garden

/** The three kinds of thing. */
enum class ThingKind { Plant, Jar, Sheet }
