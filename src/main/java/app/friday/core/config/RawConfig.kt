package app.friday.core.config

/**
 * Both contract files as raw text, not parsed yet.
 */
data class RawConfig(
    val tokens: String? = null,
    /** Null where no presence file arrives. */
    val presence: String? = null,
)
