package app.friday.domain.talk

/** Destructive operations available to a room command. */
enum class ConfirmVerb { DeleteTask, ArchiveGoal }
