/*
 * Notes a card can show: local offline or failure states, or server text.
 */
package app.friday.feature.talk

sealed interface CardNote {
    data object Offline : CardNote

    data object Failed : CardNote

    data object ChangedSince : CardNote

    data class Server(val text: String) : CardNote
}
