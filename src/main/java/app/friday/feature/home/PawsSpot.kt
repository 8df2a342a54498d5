package app.friday.feature.home

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// The paws' current spot, held in snapshot state.
@Stable
class PawsSpot {
    /**
     * The spot starts null. Composables reading it recompose when it changes.
     */
    var at by mutableStateOf<PawsAt?>(null)
}
