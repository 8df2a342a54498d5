package app.friday.feature.talk

import app.friday.domain.talk.ClientAction

/**
 * A rendered assistant card: the view records carry pre-formatted copy and a stable [id].
 */
sealed interface CardUi {
    /**
     * Every card kind carries an id, so even an Unknown card keeps a stable key.
     */
    val id: String

    /**
     * call is nullable, so a helpline card can be built with its label but no dial action.
     */
    data class Helpline(
        override val id: String,
        val name: String,
        val number: String,
        val hours: String,
        val line: String,
        val callLabel: String,
        val call: ClientAction.Call?,
    ) : CardUi

    /** The confirm card: the drafted action and the two buttons. */
    data class Confirm(
        override val id: String,
        val archive: Boolean,
        val title: String,
        val detail: String,
        val open: Boolean,
        val kept: Boolean,
        val note: CardNote? = null,
        val confirmLabel: String,
        val keepLabel: String,
    ) : CardUi

    /**
     * undo and undone are separate flags, so the card can offer undo and later show it was used.
     */
    data class Receipt(
        override val id: String,
        val rows: List<ReceiptRow>,
        val undo: Boolean,
        val undone: Boolean,
        val note: CardNote? = null,
    ) : CardUi

    /** A card of any other kind, carrying only its id. */
    data class Unknown(
        override val id: String,
    ) : CardUi
}
