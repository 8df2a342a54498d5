package app.friday.feature.talk

import app.friday.domain.talk.ClientAction

/**
 * A tap on a quick-reply chip.
 */
sealed interface ChipAction {
    /** The first-run setup chip; [ok] is its outcome. */
    data class FirstRun(val ok: Boolean) : ChipAction

    /** A send chip carrying its literal text. */
    data class Send(val text: String) : ChipAction

    /** A chip that issues a card command. */
    data class Command(val tap: CardTap) : ChipAction

    /** A client-side chip action. */
    data class Client(val action: ClientAction) : ChipAction
}
