package app.friday.nav

/**
 * Mutable holder for the instant-pop flag; starts `false`.
 */
class InstantPop {
    /**
     * A plain var starting false; nothing here guards who sets or clears it.
     */
    var active = false
}
