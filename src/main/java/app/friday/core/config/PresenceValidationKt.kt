/*
 * Checks a mood's lead and plain lead. Each line that is present must be nonblank, on one line and
 * free of brackets, and may use only the greeting and name placeholders; the plain lead may not
 * use name at all. Problems go into the caller's list under the mood's path.
 */
@file:JvmName("PresenceValidationKt")

package app.friday.core.config

// The only placeholders a lead may use.
private val leadPlaceholders = setOf("greeting", "name")

internal fun validateLeads(path: String, mood: MoodPresence, errors: MutableList<ValidationError>) {
    // Null is legal for both.
    for ((field, line) in listOf("lead" to mood.lead, "leadPlain" to mood.leadPlain)) {
        val value = line ?: continue
        for (problem in leadProblems(value)) errors += ValidationError("$path.$field", problem)
    }
    // The plain lead may not name the user.
    mood.leadPlain?.let {
        if ("name" in Template.placeholdersIn(it)) {
            errors += ValidationError("$path.leadPlain", "names the user")
        }
    }
}

private fun leadProblems(line: String): List<String> = buildList {
    // Each check adds its problem independently, so one line can yield several problems.
    if (line.isBlank()) add("is empty")
    if ('[' in line || ']' in line) add("cannot have a [ref]")
    if ('\n' in line) add("must be one line")
    val unknown = Template.placeholdersIn(line).filterNot { it in leadPlaceholders }
    if (unknown.isNotEmpty()) add("uses unknown placeholders ${unknown.map { "{$it}" }}")
}
