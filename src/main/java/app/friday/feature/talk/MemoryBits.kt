package app.friday.feature.talk

import app.friday.domain.talk.CheckinEdit

/**
 * Bundles the check-in edits, the seen ids and the scroll target.
 */
private fun memoryBits(
    edits: Map<String, Map<String, CheckinEdit>>,
    seen: Set<String>,
    to: ScrollTarget?,
) = Triple(edits, seen, to)
