package app.friday.core.designsystem

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

import app.friday.core.config.ColorRole
import app.friday.core.config.ResolvedPalette

import kotlin.math.roundToInt

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Animates a [ResolvedPalette] between moods.
 *
 * `--c-*` tokens tween 900ms `cubic-bezier(.25,.1,.25,1)` when the mood changes;
 * the body surface tweens separately at 800ms. The transition is a cross-fade: each
 * role blends `from` -> `to` by a progress fraction — one shared by every token role,
 * and a separate one for the body role.
 *
 * Transitions re-target smoothly when fired back-to-back: the in-flight value is
 * snapshotted and becomes the new starting point.
 */
class AnimatedPalette(initial: ResolvedPalette) {

    /** The palette the mood is currently heading toward. Observable. */
    var target by mutableStateOf(initial)
        private set

    private val roles = ColorRole.entries

    // One shared 0->1 progress drives the `--c-*` token cross-fade (900ms).
    internal val progress = Animatable(1f)
    // Body surface tweens at 800ms, kept separate so body can land on its own schedule.
    internal val bodyProgress = Animatable(1f)

    /**
     * Packed ARGB ints indexed by ColorRole.ordinal, one slot per role.
     */
    private val from = IntArray(roles.size)
    private val to = IntArray(roles.size)

    /**
     * With from equal to to and progress at 1, every role starts at exactly its initial colour.
     */
    init {
        writeTarget(initial, to)
        to.copyInto(from)
    }

    /** The blended color for [role] at the current animation position. Reads tween state. */
    fun color(role: ColorRole): Color {
        val i = role.ordinal
        // Only Body follows bodyProgress. Every other role shares progress.
        val position = if (role == ColorRole.Body) bodyProgress.value else progress.value
        return Color(blend(from[i], to[i], position))
    }

    /** The blended color for [role] with its alpha multiplied by [alpha]. */
    fun color(role: ColorRole, alpha: Float): Color = color(role).let { it.copy(alpha = it.alpha * alpha) }

    // One ColorProducer per ColorRole, allocated once, so asking for a role's producer
    // allocates nothing.
    private val producers: Array<ColorProducer> = Array(roles.size) { i ->
        ColorProducer { color(roles[i]) }
    }

    /** A per-frame color source for [role], stable across palette changes. */
    fun producer(role: ColorRole): ColorProducer = producers[role.ordinal]

    /** As [producer], at [alpha] opacity folded into the produced color. */
    fun producer(role: ColorRole, alpha: Float): ColorProducer =
        ColorProducer { color(role, alpha) }

    /**
     * Move to [newTarget] over [ms] (`--c-*` tokens) and [bodyMs] (body surface). Suspends
     * until the transition lands. Re-entrant: a retarget while animating snapshots the
     * in-flight value and re-travels to the new target, so mood changes chain without
     * visual pops.
     */
    suspend fun animateTo(newTarget: ResolvedPalette, ms: Int = MOOD_COLOR_MS, bodyMs: Int = BODY_COLOR_MS) {
        // Returns early only when already at this target and idle. The same target while a tween
        // runs still restarts, from the in-flight colour, over the full duration.
        if (newTarget == target && !progress.isRunning && !bodyProgress.isRunning) return
        // Stop both tweens before reading their values, so the snapshot matches what was last
        // drawn.
        progress.stop()
        bodyProgress.stop()
        // Must run before writeTarget, because the snapshot blends against the old `to`.
        snapshotCurrent()
        target = newTarget
        writeTarget(newTarget, to)
        // `from` now holds the on-screen colour, so progress 0 shows no jump.
        progress.snapTo(0f)
        bodyProgress.snapTo(0f)

        // coroutineScope returns only after both tweens finish, so the call lasts the longer of ms
        // and bodyMs.
        coroutineScope {
            launch {
                progress.animateTo(1f, tween(durationMillis = ms, easing = CssEase))
            }
            launch {
                bodyProgress.animateTo(1f, tween(durationMillis = bodyMs, easing = CssEase))
            }
        }
    }

    /** Land on [newTarget] immediately, with no transition. */
    suspend fun snapTo(newTarget: ResolvedPalette) {
        progress.stop()
        bodyProgress.stop()
        target = newTarget
        writeTarget(newTarget, to)
        // from equal to to makes every role show the target at any progress value.
        to.copyInto(from)
        progress.snapTo(1f)
        bodyProgress.snapTo(1f)
    }

    // Bake the current interpolated value into `from` so re-aiming the animation is
    // seamless.
    private fun snapshotCurrent() {
        val tokenProgress = progress.value
        val bodyProgressValue = bodyProgress.value
        for (i in roles.indices) {
            val currentProgress = if (roles[i] == ColorRole.Body) bodyProgressValue else tokenProgress
            from[i] = blend(from[i], to[i], currentProgress)
        }
    }

    private fun writeTarget(palette: ResolvedPalette, into: IntArray) {
        for (i in roles.indices) into[i] = palette[roles[i]].argb
    }

    companion object {
        private const val ALPHA_SHIFT = 24
        private const val RED_SHIFT = 16
        private const val GREEN_SHIFT = 8
        private const val CHANNEL_MASK = 0xFF

        /** Mood `--c-*` token transition length. */
        const val MOOD_COLOR_MS = 900
        /** Body surface `background-color` tween length. */
        const val BODY_COLOR_MS = 800
        /** `cubic-bezier(0.25, 0.1, 0.25, 1)`. */
        val CssEase = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1f)

        /** Per-channel linear ARGB blend from [a] to [b] at [progress]. */
        internal fun blend(a: Int, b: Int, progress: Float): Int {
            // Progress at or past either end returns that end exactly. Equal colours skip the
            // per-channel work.
            if (progress >= 1f || a == b) return b
            if (progress <= 0f) return a
            // ushr plus the mask keeps the alpha channel in 0..255. For example, 0x00 to 0xFF at
            // 0.5 gives 127.5, which rounds to 128.
            fun channel(shift: Int) = (a ushr shift and CHANNEL_MASK).let { ca ->
                val cb = (b ushr shift) and CHANNEL_MASK
                (ca + (cb - ca) * progress).roundToInt() and CHANNEL_MASK
            }
            return (channel(ALPHA_SHIFT) shl ALPHA_SHIFT) or (channel(RED_SHIFT) shl RED_SHIFT) or
                (channel(GREEN_SHIFT) shl GREEN_SHIFT) or channel(0)
        }
    }
}
