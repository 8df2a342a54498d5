package app.friday.feature.notebook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.components.TextAction

/**
 * Used as the title row's endInset, so the bar adds no end spacing.
 */
private val BarEnd = 0.dp

/** A page can be deleted once it exists, has loaded and is not being edited. */
val PageUi.deletable: Boolean
    get() = page?.exists == true && load == Load.Loaded && !editing

/** Nothing while loading or loaded, a note when the notebook is off, and a retry when loading failed. */
@Composable
fun LoadState(load: Load, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    when (load) {
        // Nothing is drawn here, so loading shows no indicator from this composable.
        Load.Loaded, Load.Loading -> Unit
        Load.Off -> Muted(stringResource(R.string.notebook_off), modifier)
        // Offline and Failed differ only in the message; both get the same retry action.
        Load.Offline, Load.Failed -> Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Muted(
                stringResource(if (load == Load.Offline) R.string.notebook_load_offline else R.string.notebook_failed),
            )
            TextAction(stringResource(R.string.notebook_try_again), onRetry)
        }
    }
}

/** Back to the notebook and, on a saved page, the delete tap. */
@Composable
fun TopBar(page: PageUi, actions: PageActions, painted: Boolean) {
    // editSlot is filled only while the page is deletable; otherwise it is null, so a missing,
    // unloaded or edited page shows no delete.
    FridayTitleRow(
        title = "",
        onBack = actions.onBack,
        backLabel = stringResource(R.string.notebook_back),
        endInset = BarEnd,
        editSlot = if (page.deletable) { { DeleteButton(actions.onAskDelete, painted) } } else null,
    )
}
