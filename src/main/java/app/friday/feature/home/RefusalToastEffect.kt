package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import app.friday.core.designsystem.components.MetaLineState

/**
 * Shows each of the view model's refusal lines as a toast in the meta line.
 */
@Composable
internal fun RefusalToastEffect(viewModel: HomeViewModel, state: MetaLineState) {
    // Collects until this leaves the composition or the view model instance changes.
    LaunchedEffect(viewModel) {
        viewModel.refusalLines.collect(RefusalToastCollector(state))
    }
}
