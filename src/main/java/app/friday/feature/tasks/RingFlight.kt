package app.friday.feature.tasks

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import kotlinx.coroutines.delay

/**
 * Rings flying out from the rail focus button's live position. [start] does
 * nothing while the rail button has not been laid out yet.
 */
class RingFlight {
    /** The rail focus button's bounds. */
    var button: Rect? = null

    /** Non-null while rings stream from the button; the read triggers recomposition. */
    var from: Rect? by mutableStateOf(null)
        private set
    var count by mutableIntStateOf(1)
        private set

    /** Explicit celebration accent, or null when none was given. */
    var accent: Color? by mutableStateOf(null)
        private set

    /** Bumps once per flight. */
    var serial by mutableIntStateOf(0)
        private set

    var landing: Rect? by mutableStateOf(null)

    val active: Boolean
        get() = from != null

    /** Reduced motion skips the flight. */
    fun start(count: Int, reduced: Boolean, accent: Color? = null) {
        val place = button ?: return
        // Either early return leaves a running flight untouched.
        if (reduced) return
        this.count = count
        this.accent = accent
        // Drops the previous flight's landing.
        landing = null
        // Set last, so anything that sees the flight active already finds this flight's count and
        // accent.
        from = place
        // Bumps even when a flight is already running, so a restart still counts as a new flight.
        serial += 1
    }

    fun end() {
        from = null
        landing = null
    }
}

/*
 * Animates a task ring flying from a card to the row where it lands, with all positions in root
 * coordinates. reportsPlace writes an element's root bounds into a flight's button.
 * RingFlightOverlay reads the flight's from and landing rectangles, interpolates the ring's center
 * and size over FLIGHT_MS, then calls end(). If no landing appears within NO_ROW_MS, the flight
 * ends without moving.
 */

/** Duration of the ring's flight from card to row. */
private const val FLIGHT_MS = 320

/** How long a flight waits for its landing row before giving up. */
private const val NO_ROW_MS = 1_500L

/** The ring's size as it sits on the stack card and as it sits on an open row. */
private val CARD_BOX = 26.dp
private val ROW_BOX = 20.dp

/** True when system animations are turned off (animator duration scale of zero). */
@Composable
fun rememberReducedMotion(): Boolean {
    val context = LocalContext.current
    // The setting is read once per context, so a change made while this is on screen is only seen
    // after the context changes.
    return remember(context) {
        Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f) == 0f
    }
}

/** Reports this element's bounds in the root as the flight's button. */
fun Modifier.reportsPlace(flight: RingFlight?): Modifier {
    if (flight == null) return this
    // This runs on every layout pass, so button always holds the latest bounds.
    return onGloballyPositioned { flight.button = Rect(it.positionInRoot(), it.size.toSize()) }
}

private fun IntSize.toSize() = Size(width.toFloat(), height.toFloat())

/** Draws the ring traveling [flight.from] to [flight.landing]. */
@Composable
fun RingFlightOverlay(flight: RingFlight, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val density = LocalDensity.current
    // The canvas's own root position is subtracted from the root-space centers to get local
    // drawing coordinates.
    var origin by remember { mutableStateOf(Offset.Zero) }
    val progress = remember { Animatable(0f) }
    val serial = flight.serial

    // Wait for the landing spot to mount, but never forever.
    LaunchedEffect(serial) {
        // A new serial restarts progress from zero, even if an earlier flight was cut off partway.
        progress.snapTo(0f)
        delay(NO_ROW_MS)
        if (flight.serial == serial && flight.landing == null) flight.end()
    }
    // Keying on whether landing is non-null restarts this effect when the row mounts.
    LaunchedEffect(serial, flight.landing != null) {
        if (flight.from == null || flight.landing == null) return@LaunchedEffect
        progress.animateTo(1f, tween(FLIGHT_MS, easing = FastOutSlowInEasing))
        flight.end()
    }

    // With no from, nothing is drawn, but both effects still run.
    val from = flight.from ?: return
    Canvas(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { origin = it.positionInRoot() },
    ) {
        val to = flight.landing ?: from
        val t = progress.value
        // Linear blend of the centers: from x 100 to x 300 at t 0.5 gives x 200.
        val center = Offset(from.center.x + (to.center.x - from.center.x) * t,
            from.center.y + (to.center.y - from.center.y) * t) - origin
        val box = with(density) {
            // At t 0.5 the box is halfway between 26 dp and 20 dp, which is 23 dp.
            CARD_BOX.toPx() + (ROW_BOX.toPx() - CARD_BOX.toPx()) * t
        }
        drawTaskRing(palette.color(ColorRole.Muted), flight.count.coerceAtLeast(1),
            false, center, box, flight.accent)
    }
}
