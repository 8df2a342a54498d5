package app.friday.core.blocker

/** Tells whether a package can never be blocked. */
interface Unblockables {
    /**
     * Keyed by package name alone, with no user serial.
     */
    operator fun contains(pkg: String): Boolean
}
