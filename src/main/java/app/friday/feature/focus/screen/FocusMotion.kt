package app.friday.feature.focus.screen

import app.friday.core.config.FocusMotionTokens
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The companion's living motion, driven by the numbers in [FocusMotionTokens]. This is pure math: given the
 * loop time in seconds, each function returns a transform.
 *
 *   - the default sway and the periodic flick  → [sway]
 *   - the breathing scale                       → [breath]
 *   - drifting motes                            → [mote]
 *   - twinkling fireflies                       → [firefly]
 */
object FocusMotion {

    // ─── sway + flick ──────────────────────────────────────────────────────────────────────────────

    /** The body rotation in degrees at [t] seconds: a steady sin sway plus a flick burst while the loop phase is inside the flick window. */
    fun sway(m: FocusMotionTokens, t: Float): Float {
        val period = m.swayMs / 1000f
        // Float.mod takes the sign of the divisor, so phase stays in [0, period) even when t is
        // negative.
        val phase = t.mod(period)

        // Continuous default sway — one full sin period per cycle.
        var angle = (m.swayDeg * sin(phase * (2.0 * PI) / period)).toFloat()

        // The little tell: a single sin bump of flickDeg over the flickMs window starting at flickAtMs.
        val flickAt = m.flickAtMs / 1000f
        // With flickMs of 0 the window below is empty, so the division by flickLen is never
        // reached. A window that starts at or past the sway period never fires.
        val flickLen = m.flickMs / 1000f
        if (phase > flickAt && phase < flickAt + flickLen) {
            // This is half a sin period, zero at both window edges, so the angle does not jump.
            // For example, with flickLen 0.4 s, a phase 0.2 s into the window adds the full
            // flickDeg.
            angle += (m.flickDeg * sin((phase - flickAt) * PI / flickLen)).toFloat()
        }
        return angle
    }

    // ─── breath ────────────────────────────────────────────────────────────────────────────────────

    /** The breathing scale at [t] seconds: oscillates 1.0 → 1.0 + breath over the breath period. */
    fun breath(m: FocusMotionTokens, t: Float): Float {
        val period = m.breathMs / 1000f
        // (1 - cos)/2 gives a smooth 0→1→0 — a clean scale-in-and-back breath.
        val s = (1.0 - cos(2.0 * PI * t / period)) / 2.0
        // For example, with breath 0.04 at t = period/2, s is 1 and the scale is 1.04. At t = 0
        // and t = period it is exactly 1.0.
        return (1.0 + m.breath * s).toFloat()
    }

    // ─── motes ─────────────────────────────────────────────────────────────────────────────────────

    /** One mote in flight: its normalised position, its radius and its current opacity (already fading in/out). */
    class Mote(val along: Float, val across: Float, val radiusDp: Float, val alpha: Float)

    // Seeds per mote: start offset, lateral drift, size.
    private val MOTES = listOf(
        Triple(0.3238f, -0.03055f, 1.336f), Triple(0.5359f, -0.01175f, 0.884f),
        Triple(0.0375f, -0.00581f, 0.893f), Triple(0.4245f, 0.0286f, 0.934f),
        Triple(0.6274f, 0.03917f, 1.280f), Triple(0.9763f, -0.03967f, 1.494f),
        Triple(0.1443f, -0.03344f, 1.075f), Triple(0.1807f, 0.00714f, 1.327f),
        Triple(0.5477f, -0.03826f, 0.885f), Triple(0.6804f, -0.00634f, 1.079f),
        Triple(0.4532f, -0.01752f, 1.446f), Triple(0.2441f, 0.00651f, 1.240f),
        Triple(0.7294f, -0.01856f, 1.587f), Triple(0.4181f, 0.0225f, 0.955f),
        Triple(0.0392f, 0.01472f, 1.423f), Triple(0.8755f, -0.0163f, 1.370f),
    )
    private const val MOTE_ALPHA = 0.47f
    // The lateral drift grows from 0.4 to 1.0 of the seed offset over the travel.
    private const val MOTE_SPREAD_FROM = 0.4f
    /**
     * MOTE_SPREAD_FROM + MOTE_SPREAD must stay 1.0 for the drift to end at the full seed offset.
     */
    private const val MOTE_SPREAD = 0.6f

    /**
     * One mote [i] at [t] seconds: along runs 0 → 1 over moteMs (offset per seed), across is the seed's lateral
     * drift scaled up as it travels, and alpha follows sin(progress·π), so it fades in and out at the ends.
     */
    fun mote(m: FocusMotionTokens, i: Int, t: Float): Mote {
        // Indices past the table reuse seeds. A negative i gives a negative index and throws.
        val (seedPhase, seedAcross, seedSize) = MOTES[i % MOTES.size]
        // For example, with moteMs 8000, t = 2 s and seedPhase 0.9, the sum 0.25 + 0.9 = 1.15
        // wraps to 0.15.
        val progress = (t / (m.moteMs / 1000f) + seedPhase).mod(1f) // world-time phase + per-particle offset
        return Mote(
            along = progress,
            across = seedAcross * (MOTE_SPREAD_FROM + MOTE_SPREAD * progress),
            radiusDp = seedSize,
            alpha = MOTE_ALPHA * sin(PI.toFloat() * progress),
        )
    }

    // ─── fireflies ─────────────────────────────────────────────────────────────────────────────────

    /** One firefly: its normalised centre (base + a small drift) and its current twinkle glow 0..1. */
    class Firefly(val x: Float, val y: Float, val glow: Float)

    // base x/y + phase per firefly.
    private val FIREFLIES = listOf(
        Triple(0.22f, 0.62f, 0.0f), Triple(0.34f, 0.55f, 1.7f), Triple(0.71f, 0.58f, 3.1f),
        Triple(0.80f, 0.66f, 4.4f), Triple(0.28f, 0.74f, 2.3f), Triple(0.62f, 0.50f, 5.2f),
        Triple(0.90f, 0.52f, 0.9f),
    )
    private const val FLY_FLOOR = 0.15f   // dim floor
    /**
     * One twinkle cycle takes 2π/1.30, about 4.8 s. Each phase entry in the table is in radians.
     */
    private const val FLY_RATE = 1.30f    // rad/s
    private const val FLY_DRIFT = 0.02f   // fraction of the canvas the firefly wanders

    /** One firefly [i] at [t] seconds: a slow sine twinkle between FLY_FLOOR and 1.0, and a small Lissajous drift of its centre. */
    fun firefly(i: Int, t: Float): Firefly {
        val (bx, by, gp) = FIREFLIES[i % FIREFLIES.size]
        // sin·0.5 + 0.5 spans 0..1 and is mapped onto FLY_FLOOR..1. The clamp absorbs float
        // overshoot.
        val wave = ((sin(FLY_RATE * t + gp) * 0.5f + 0.5f) * (1f - FLY_FLOOR) + FLY_FLOOR).coerceIn(0f, 1f)
        // The x and y rates differ so the two axes drift out of step. Each axis stays within
        // ±FLY_DRIFT of its base.
        val dx = FLY_DRIFT * sin(t * 0.21f + gp * 2f)
        val dy = FLY_DRIFT * cos(t * 0.17f + gp)
        return Firefly(bx + dx, by + dy, wave)
    }
}
