package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * A line shown at a given `progress` of the hold. Wire form is a
 * `[progress, line]` tuple -- see `BlockerHoldLineSerializer`.
 */
@Serializable(with = BlockerHoldLineSerializer::class)
data class BlockerHoldLine(val progress: Double, val line: String)
