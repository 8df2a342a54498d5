package app.friday.core.config

/** Which palette tree resolves. */
enum class ColorScheme(val id: String) { Light("light"), Dark("dark"), Night("night") }
