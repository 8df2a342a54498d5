package app.friday.feature.home

/**
 * The drawer’s logical state.
 */
enum class DrawerValue { Closed, Open }
