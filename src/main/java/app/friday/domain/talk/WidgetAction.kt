/*
 * Models a labelled widget action: either a client-side action, or a command with string
 * parameters that default to empty.
 */
package app.friday.domain.talk

/** One action on a widget. */
sealed interface WidgetAction {
    data class Client(override val label: String, val action: ClientAction) : WidgetAction
    data class Command(
        override val label: String,
        val command: CommandId,
        val params: Map<String, String> = emptyMap(),
    ) : WidgetAction

    val label: String
}
