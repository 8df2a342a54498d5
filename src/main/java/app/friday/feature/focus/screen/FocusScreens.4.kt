package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.FocusScreen
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.fake.FakeSignals
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.work.TimeTicker
import app.friday.core.designsystem.currentWindow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The [FocusScreen] implementation that draws the focus pane strip.
 */
@Singleton
class FocusScreens @Inject constructor(
    private val configs: ConfigRepository,
    private val prefs: PrefsRepository,
    private val ticker: TimeTicker,
    private val signals: FakeSignals,
    internal val running: MutableStateFlow<RunningLocal>,
) : FocusScreen {

    /** The last loaded artwork, reused while its key still matches. */
    @Volatile
    internal var art: FocusArt? = null

    @Composable
    override fun Strip(fullHeightPx: Int, modifier: Modifier) {
        val config by configs.getConfig().collectAsStateWithLifecycle()
        val prefsNow by prefs.getPrefs().collectAsStateWithLifecycle(initialValue = null)
        // Starting from the ticker's current value means the first frame already has a real time
        // for the light.
        val tick by ticker.ticks.collectAsStateWithLifecycle(initialValue = ticker.current())
        val slotOverride by signals.slotOverride.collectAsStateWithLifecycle(initialValue = null)
        val run by running.collectAsStateWithLifecycle()

        val tokens = config.tokens.focus
        val look = remember(tokens) { FocusLook(tokens) }
        val time = tick.instant.atZone(tick.zone).toLocalTime()
        val light = lightOf(config = config, prefs = prefsNow, time = time, slotOverride = slotOverride)
        val density = LocalDensity.current.density
        val kind = currentWindow.kind
        val wide = kind.wide

        Box(
            modifier = modifier
                .fillMaxSize()
                .layout { measurable, constraints ->
                    val tight = constraints.copy(minHeight = fullHeightPx, maxHeight = fullHeightPx)
                    // The child is always measured at exactly fullHeightPx tall, whatever height
                    // the parent allows, so the pane and its art keep one height while the box
                    // itself reports only the parent's maximum size; content past that height
                    // extends below the box's bounds.
                    val placeable = measurable.measure(tight)
                    layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, 0) }
                },
        ) {
            FocusPane(
                wide = wide,
                modifier = Modifier.background(look.moss),
            ) {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // The key includes the measured size and density, so any resize or density
                    // change produces new art.
                    val key = artKey(
                        tokens = tokens,
                        light = light,
                        widePx = constraints.maxWidth,
                        heightPx = constraints.maxHeight,
                        wide = wide,
                        density = density,
                    )
                    // Cached art is reused only when its key equals the current one; otherwise the
                    // scene starts with null art until the new build finishes.
                    val current = art?.takeIf { cachedItem -> cachedItem.key == key }
                    // Starts from the cached art when its key matches and loads fresh art whenever [key] changes.
                    val artNow by produceState<FocusArt?>(initialValue = current, key1 = key) {
                        // Skips the rebuild when the initial value already came from the cache
                        // with this key.
                        if (value?.key != key) {
                            val built = artFor(
                                key = key,
                                widePx = key.width,
                                heightPx = key.height,
                                density = key.density,
                                wide = key.isWide,
                                tokens = tokens,
                            )
                            // Storing the build in the shared field lets a later composition with
                            // the same key start from it without loading again.
                            art = built
                            value = built
                        }
                    }

                    FocusScene(
                        art = artNow,
                        tokens = tokens,
                        look = look,
                        light = light,
                        face = FocusFace.Closed,
                        encourageOf = { 0f },
                        reducedMotion = false,
                    )
                }
            }

            // Drawn after the pane so the scrim covers it, and only while apps are open.
            if (run.appsOpen) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(look.veil.copy(alpha = look.alpha.scrim)),
                )
            }
        }
    }
}
