package app.friday.core.data.chat

import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.Face
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.Role
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem

/**
 * Offline stand-in for Care Mode: offers the Care Mode choice and applies the answer to a thread.
 */
object FakeCare {

    /** Attaches the Care Mode choice to the single widget of [message]. */
    fun ask(message: ChatMessage): ChatMessage {
        // single() throws unless the message holds exactly one widget.
        val widgetId = message.widgets.single().id
        return message.copy(
            actions = listOf(
                MessageAction.Command("Yes, go easy", CommandId.CareOn, widgetId, primary = true),
                MessageAction.Command("I'm okay", CommandId.CareOff, widgetId),
            ),
        )
    }

    /**
     * Clears the actions of every reply and, when the choice changes Care Mode, sets the care flag and appends
     * what Friday says next along with any tappable. A choice that changes nothing returns the thread untouched.
     */
    fun answer(
        thread: TalkThread,
        widgetId: String,
        command: CommandId,
        id: Long,
    ): TalkThread {
        val inCare = thread.care
        // CareOn and CareOff apply only outside Care Mode, CareEnd only inside; any other case
        // returns the thread unchanged, actions included.
        val text = when (command) {
            CommandId.CareOn -> "Okay. No plan and no nudges today. I'm here.".takeUnless { inCare }
            CommandId.CareOff -> "Okay. I'm here if you want to talk.".takeUnless { inCare }
            CommandId.CareEnd -> "Good to hear. Back to a normal day.".takeIf { inCare }
            else -> null
        } ?: return thread
        // CareOff and CareEnd both leave the care flag false.
        val enabling = command == CommandId.CareOn

        // Reuses widgetId so the later CareEnd answer targets the same widget.
        val ending = listOf(
            MessageAction.Command(
                label = "I'm okay now",
                command = CommandId.CareEnd,
                widgetId = widgetId,
            ),
        )
        val reply = ChatMessage(
            id = id,
            role = Role.Friday,
            face = if (enabling) Face.Soft else Face.Room,
            lines = listOf(text),
            actions = if (enabling) ending else emptyList(),
        )
        // Runs before the new reply is merged, so only the reply keeps its action.
        val resolved = thread.items.map {
            if (it is ThreadItem.Reply) it.copy(message = it.message.copy(actions = emptyList())) else it
        }
        return thread.copy(items = resolved, serverCare = enabling).merge(listOf(reply))
    }
}
