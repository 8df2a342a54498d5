package app.friday.core.auth

/** Human-readable label for this device. */
fun interface DeviceLabel {
    /**
     * A single abstract method, so a lambda can implement it.
     */
    fun label(): String
}
