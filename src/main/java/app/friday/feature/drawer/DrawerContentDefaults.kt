package app.friday.feature.drawer

/** Shared drawer tokens. */
object DrawerContentDefaults {
    /** The alpha of the ink washed over the search field. */
    const val SEARCH_INK = 0.08f
}
