package app.friday.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.config.FridayConfig
import app.friday.core.data.config.ConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Exposes the live [FridayConfig] from [ConfigRepository] to the design gallery and loads the
 * config once on creation.
 */
public class DesignGalleryViewModel @Inject constructor(
    private val repository: ConfigRepository,
) : ViewModel() {

    /**
     * The repository's own flow, so every collector sees its updates.
     */
    public val config: StateFlow<FridayConfig> = repository.config

    init {
        // Runs in viewModelScope, so a load still pending when the view model is cleared is
        // cancelled.
        viewModelScope.launch { repository.load() }
    }
}
