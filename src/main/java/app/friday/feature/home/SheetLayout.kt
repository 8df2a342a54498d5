package app.friday.feature.home

/** The sheet's shape: the flat phone sheet, two columns, or a side panel. */
internal enum class SheetLayout { Phone, Columns, Panel }
