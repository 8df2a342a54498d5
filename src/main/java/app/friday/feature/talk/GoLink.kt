package app.friday.feature.talk

import app.friday.domain.talk.ClientAction

/**
 * An in-panel **Go →** action.
 *
 * @property label Go → button text.
 * @property action what the tap runs.
 */
data class GoLink(
    val label: String,
    val action: ClientAction,
)
