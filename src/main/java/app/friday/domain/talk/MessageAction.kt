package app.friday.domain.talk

/**
 * Three kinds of tap: a client room action, a widget command, or fixed text. Every variant
 * defaults primary to false.
 */
sealed interface MessageAction {
    val label: String
    val primary: Boolean

    /** Client-executed room action. */
    data class Client(
        override val label: String,
        val action: ClientAction,
        override val primary: Boolean = false,
    ) : MessageAction

    /** Card command for a widget, with optional parameters. */
    data class Command(
        override val label: String,
        val command: CommandId,
        val widgetId: String,
        val params: Map<String, String> = emptyMap(),
        override val primary: Boolean = false,
    ) : MessageAction

    /** One tap sends one fixed text. */
    data class Send(
        override val label: String,
        val text: String,
        override val primary: Boolean = false,
    ) : MessageAction
}
