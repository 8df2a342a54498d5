package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Headless effect that keeps the home view model's data fresh for as long
 * as it stays in the composition.
 */
@Composable
internal fun KeepFreshEffect(viewModel: HomeViewModel) {
    // Keyed on the view model, so a new instance cancels and restarts keepFresh.
    LaunchedEffect(viewModel) {
        viewModel.keepFresh()
    }
}
