package app.friday.feature.talk

/**
 * Bundles the first-run day, the minute, the edit flag and the ticked ids.
 */
private fun planBits(
    first: FirstRunDay?,
    minute: Int?,
    edit: Boolean,
    ticks: Set<String>,
) = Triple(first, minute, edit to ticks)
