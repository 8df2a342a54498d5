package app.friday.feature.talk

import app.friday.domain.talk.CommandId

/** True for every command except Undo and Keep. */
fun CommandId.isPlanCommand(): Boolean =
    this !in setOf(CommandId.Undo, CommandId.Keep)
