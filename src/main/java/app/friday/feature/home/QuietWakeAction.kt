package app.friday.feature.home

import androidx.compose.runtime.State

import app.friday.core.config.Copy
import app.friday.core.designsystem.components.MetaLineState

/**
 * Shows the quiet-wake line in the meta line and ends quiet mode.
 */
internal class QuietWakeAction(
    private val metaState: MetaLineState,
    private val copy: State<Copy>,
    private val viewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        // copy.value is read on each call, so the line follows the current copy.
        metaState.showToast(copy.value.quietWake)
        viewModel.endQuiet()
    }
}
