package app.friday.feature.talk

import app.friday.domain.talk.ClientAction

/**
 * The actions the chat stream fires up the tree, bundled so the screen entry point takes
 * one value instead of fifteen callbacks. Defaults are inert (`{}`) so a partial set still composes.
 */
class TalkActions(
    val onBack: () -> Unit = {},
    val onSend: (String) -> Unit = {},
    val onRetry: (String) -> Unit = {},
    val onTryAgain: (Long) -> Unit = {},
    val onCard: (CardTap) -> Unit = {},
    val onClient: (ClientAction) -> Unit = {},
    val onDraft: (String) -> Unit = {},
    val onArrive: (String) -> Unit = {},
    val onKeyboard: (Boolean) -> Unit = {},
    val onTick: (String) -> Unit = {},
    val onFirstRun: (Boolean) -> Unit = {},
    val onFirstRunRow: (FirstRunRow) -> Unit = {},
    val onEdit: () -> Unit = {},
    val onCheckin: (CheckinTap) -> Unit = {},
    val onScrolled: () -> Unit = {},
) {
    /** Fires the right action for one tapped [chip]. */
    fun chip(chip: ChipUi) {
        // Each chip fires exactly one bundled action. Command chips reuse onCard, and FirstRun
        // chips pass only their ok flag. An action left at its default `{}` makes that chip's tap
        // do nothing.
        when (val action = chip.action) {
            is ChipAction.Send -> onSend(action.text)
            is ChipAction.Command -> onCard(action.tap)
            is ChipAction.Client -> onClient(action.action)
            is ChipAction.FirstRun -> onFirstRun(action.ok)
        }
    }
}
