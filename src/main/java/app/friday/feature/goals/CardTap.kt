package app.friday.feature.goals

/**
 * A tap either adds a task or picks one card action.
 */
sealed interface CardTap {
    data object AddTask : CardTap

    /** A tap on one of the card's actions. */
    data class Action(val action: CardAction) : CardTap
}
