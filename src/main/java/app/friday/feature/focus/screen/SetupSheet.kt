package app.friday.feature.focus.screen

/** The sheets the setup card can open. */
internal enum class SetupSheet { Pick, Kind, Apps }
