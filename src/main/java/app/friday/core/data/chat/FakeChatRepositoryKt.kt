@file:JvmName("FakeChatRepositoryKt")

package app.friday.core.data.chat

import app.friday.domain.talk.CommandId
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem

/**
 * Returns a copy of the thread in which every reply has its apply-changes
 * command actions removed; all other items and actions stay as they are.
 */
fun TalkThread.withoutApplyChanges(): TalkThread {
    // Only Command actions for ApplyChanges match; other commands and non-command actions are
    // kept.
    val isApplyChanges: (MessageAction) -> Boolean = { it is MessageAction.Command && it.command == CommandId.ApplyChanges }
    return copy(
        items = items.map { item ->
            if (item is ThreadItem.Reply && item.message.actions.any(isApplyChanges)) {
                item.copy(message = item.message.copy(actions = item.message.actions.filterNot(isApplyChanges)))
            } else {
                // Items with nothing to strip are reused rather than copied.
                item
            }
        },
    )
}
