package app.friday.domain.work

/** The entity a command most directly concerns. */
val WorkCommand.entityId: String
    get() = when (this) {
        is WorkCommand.AddTask -> id.value
        is WorkCommand.EditTask -> id.value
        is WorkCommand.CompleteTask -> id.value
        is WorkCommand.ReopenTask -> id.value
        is WorkCommand.DeleteTask -> id.value
        is WorkCommand.RestoreTask -> id.value
        is WorkCommand.AddGoal -> id.value
        is WorkCommand.EditGoal -> id.value
        is WorkCommand.ArchiveGoal -> id.value
    }

/** Runs [check] on the new value when the change sets one; does nothing otherwise. */
private fun <T> Change<out T>.ifSet(check: (T) -> Unit) {
    // Only Change.To carries a value to check; any other Change passes unchecked.
    if (this is Change.To) check(value)
}

/**
 * A *code point* count, deliberately not a UTF-16 char count: one emoji is two
 * chars, so a char count would let a "200 character" title hold 100.
 */
private val String.characters: Int
    get() = codePointCount(0, length)

// Each check throws IllegalArgumentException when the value is out of bounds.

internal fun checkTitle(title: String) =
    require(title.isNotBlank() && title.characters <= WorkLimits.TITLE) {
        "A title needs 1 to ${WorkLimits.TITLE} characters"
    }

/**
 * Empty notes pass; only the upper bound is enforced.
 */
internal fun checkNotes(notes: String) =
    require(notes.characters <= WorkLimits.NOTES) {
        "Notes take at most ${WorkLimits.NOTES} characters"
    }

/**
 * A unit must be non-empty, but unlike a title it is not checked for blank.
 */
internal fun checkUnit(unit: String) =
    require(unit.isNotEmpty() && unit.characters <= WorkLimits.UNIT) {
        "A unit needs 1 to ${WorkLimits.UNIT} characters"
    }

/**
 * The pattern is anchored and ASCII-only, so it matches the whole string and code points equal
 * chars here.
 */
internal fun checkColour(colour: String) =
    require(WorkLimits.COLOUR.matches(colour)) {
        "A colour is 1 to 16 letters, digits, # _ or -"
    }

internal fun checkCount(count: Int) =
    require(count in WorkLimits.COUNT) { "A count is ${WorkLimits.COUNT}" }

internal fun checkEstimate(minutes: Int) =
    require(minutes in WorkLimits.ESTIMATE_MIN) {
        "An estimate is ${WorkLimits.ESTIMATE_MIN} minutes"
    }

/** An open goal has no target, so its target must be 0; any other goal needs one in range. */
internal fun checkTarget(kind: GoalKind, target: Int) {
    if (kind == GoalKind.Open) {
        // Exactly 0, not a range: an open goal with target 1 is refused.
        require(target == WorkLimits.OPEN_TARGET) { "An open goal's target is 0" }
    } else {
        require(target in WorkLimits.TARGET) { "A target is ${WorkLimits.TARGET}" }
    }
}
