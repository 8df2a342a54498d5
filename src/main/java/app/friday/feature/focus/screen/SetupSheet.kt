package app.friday.feature.focus.screen

/** The sheets the setup card can open. */
enum class SetupSheet { Pick, Kind, Apps }
