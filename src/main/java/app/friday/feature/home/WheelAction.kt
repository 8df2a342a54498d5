package app.friday.feature.home

/** What a wheel gesture asks of the drawer. */
enum class WheelAction { OpenDrawer, CloseDrawer }
