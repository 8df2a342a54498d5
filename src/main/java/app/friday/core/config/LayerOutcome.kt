package app.friday.core.config

/**
 * The result of one layer's attempt to change the configuration.
 */
sealed interface LayerOutcome {
    /** The layer was applied. */
    data object Applied : LayerOutcome

    /**
     * The layer was ignored. [reason] carries the detail.
     */
    data class Ignored(val reason: String) : LayerOutcome

    /**
     * The layer was rejected. [problems] lists what was wrong with it.
     */
    data class Rejected(val problems: List<String>) : LayerOutcome
}
