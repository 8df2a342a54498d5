package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.friday.core.blocker.FocusHost
import app.friday.core.blocker.FocusScreen
import app.friday.core.config.FocusTokens
import app.friday.core.config.FridayConfig
import app.friday.core.designsystem.FridayFocusRing
import app.friday.core.focus.FocusState
import java.time.Instant
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class FocusScreens : FocusScreen {

    // Last rendered art; reused as the initial value while its key still matches the layout.
    @Volatile
    private var art: FocusArt? = null

    private val running = MutableStateFlow(RunningLocal())

    // The focus body drawn over its art, with the emergency sheet on top of a deep run in the activity host.
    @Composable
    private fun BodyStage(
        lift: Int,
        host: FocusHost,
        gap: Int,
        tokens: FocusTokens,
        light: FocusLight,
        wide: Boolean,
        density: Float,
        look: FocusLook,
        ui: FocusUi,
        seconds: State<Long>,
        clock: FocusClock,
        now: Instant,
        actions: FocusActions,
        controlsInset: Dp,
        state: State<FocusState>,
        config: State<FridayConfig>,
    ) {
        BoxWithConstraints(
            Modifier.fillMaxSize().liftBy(lift, if (host == FocusHost.Cover) gap else 0),
        ) {
            // Built from the box's max size as well as the tokens, so a resize or rotation
            // produces a new key and fresh art.
            val key = artKey(tokens, light, constraints.maxWidth, constraints.maxHeight, wide, density)
            // Starts from the cached art only when its key matches, otherwise null until artFor
            // finishes, so stale art is never shown for a different layout. A key change restarts
            // the producer.
            val artNow by produceState(art?.takeIf { it.key == key }, key) {
                value = artFor(key, tokens)
            }
            FridayFocusRing(look.ink) {
                FocusBody(
                    ui,
                    tokens,
                    look,
                    artNow,
                    light,
                    { seconds.value },
                    clock,
                    now,
                    actions,
                    Modifier.fillMaxSize(),
                    controlsInset,
                )
            }
            // A null run counts as not deep, so the sheet needs both a deep run and an open
            // emergency.
            val deepEmergency = state.value.running?.deep == true && state.value.emergencyOpen
            if (deepEmergency && host == FocusHost.Activity) {
                Emergency(config.value, look, state.value.emergencyLeft)
            }
        }
    }
}
