package app.friday.core.designsystem.art

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import kotlin.collections.listOfNotNull
import kotlin.collections.emptyList
import kotlin.collections.listOf

/**
 * The scene's background crossfader. Ground and firmament are **keyed** and a key has exactly one
 * value at a time, so during a fade a scene must hold **two** values ([previous] under [current])
 * and the layers BLEND by [fade] (0 = old rules, 1 = new) instead of vanishing and popping in.
 *
 * It is a tool for the STATIC, KEYED layers only — ground/sky/firmament. The free-floating fauna
 * and the weather FX are not handled here.
 *
 * Pure logic on Compose runtime state — the fade animation is an injectable seam (one [Animatable],
 * one target), so callers can substitute an instant or held fade.
 */
internal class SceneFade(
    initial: SceneArt? = null,
    private val fadeBetween: suspend (durationMs: Int, onValue: (Float) -> Unit) -> Unit = ::animateFade,
) {
    var current: SceneArt? by mutableStateOf(initial)
        private set

    var previous: SceneArt? by mutableStateOf(null)
        private set

    var fade: Float by mutableFloatStateOf(1f)
        private set

    /** How many scene definitions are simultaneously live — 0 cleared, 1 steady, 2 while crossfading. */
    val held: Int get() = listOfNotNull(current, previous).size

    /** The firmament litmus, as a value: the current's sky, blended while a fade is in flight. */
    fun sky(): Color {
        val now = current?.sky ?: Color.Transparent
        // With no previous scene no fade is in flight, so the current sky is returned without
        // blending.
        val before = previous?.sky ?: return now
        return lerp(before, now, fade)
    }

    /**
     * Move to [next]. Same scene = no-op. [animate] false, no duration or no current scene cuts;
     * otherwise the outgoing scene is HELD while incoming rules fade in, and is ALWAYS released
     * when the fade settles — including on cancellation.
     */
    suspend fun show(
        next: SceneArt?,
        animate: Boolean,
        ms: Int,
    ) {
        // This also returns early when both scenes are null.
        if (current == next) return
        val before = current
        // With no current scene there is nothing to fade from. A zero or negative duration is
        // treated as a cut as well.
        if (!animate || before == null || ms <= 0) {
            previous = null
            current = next
            fade = 1f
            return
        }
        previous = before
        current = next
        // The fade starts at 0, so the first frame still shows the outgoing scene in full before
        // any of the incoming scene appears.
        fade = 0f
        try {
            // The finally block below resets fade to 1, so a fade that is cancelled partway never
            // leaves layers stuck half-blended.
            fadeBetween(ms) { fade = it }
        } finally {
            fade = 1f
            previous = null
        }
    }

    /**
     * Blend one layer across the live crossfade. [part] lifts the layer's value out of a scene
     * (null = that scene doesn't draw the layer); [same] says two values are one and the layer
     * should NOT double up; [aloneWhole] = true for a part only ONE scene draws: it arrives/leaves
     * at full strength, timed to the fade. With no fade in flight a single entry paints at full
     * opacity.
     */
    fun <T> overlays(
        part: (SceneArt) -> T?,
        same: (SceneArt, SceneArt) -> Boolean = { _, _ -> false },
        aloneWhole: Boolean = false,
    ): List<Pair<T, Float>> {
        val now = current
        val was = previous
        if (now == null) return emptyList()
        // If the current scene doesn't draw this layer, the list is empty.
        if (was == null) return listOfNotNull(part(now)?.let { it to 1f })
        return blend(part(was), part(now), same(was, now), aloneWhole, fade)
    }

    /**
     * Wipe to bare black with no art held at all.
     */
    fun clear() {
        previous = null
        current = null
        fade = 1f
    }

    private companion object {
        /**
         * The crossfade blend rule:
         *  - [same]: one entry at opacity 1 — two scenes naming one shared part is NOT two layers.
         *  - both sides draw it: the two ends cross directly.
         *  - only the incoming draws it: it FADES IN at 0→1, timed with the background.
         *  - only the outgoing draws it: it FADES OUT at 1→0.
         *  - neither draws it: nothing renders at all.
         *
         * A [aloneWhole] part drawn by only one side is not blended at all — it stays at full
         * opacity for the whole fade.
         */
        fun <T> blend(
            was: T?,
            now: T?,
            same: Boolean,
            aloneWhole: Boolean,
            t: Float,
        ): List<Pair<T, Float>> =
            when {
                // This check comes before the both-sides rule, so a part that both scenes share is
                // painted once at full opacity instead of twice.
                same && was != null && now != null -> listOf(now to 1f)
                // The two opacities always sum to 1. For example, at t = 0.3 the outgoing part
                // gets 0.7 and the incoming part gets 0.3.
                was != null && now != null -> listOf(was to 1f - t, now to t)
                now != null -> listOf(now to if (aloneWhole) 1f else t)
                was != null -> listOf(was to if (aloneWhole) 1f else 1f - t)
                else -> emptyList()
            }

        suspend fun animateFade(
            ms: Int,
            onValue: (Float) -> Unit,
        ) {
            // The easing is linear, so the fade tracks elapsed time. With ms = 400, fade is 0.25
            // at 100 ms.
            Animatable(0f).animateTo(1f, tween(ms, easing = LinearEasing)) { onValue(value) }
        }
    }
}
