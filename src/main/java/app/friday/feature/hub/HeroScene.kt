package app.friday.feature.hub

import androidx.compose.runtime.Stable

/** The hero's whole arrangement for one moment, reduced to plain values. */
@Stable
data class HeroScene(
    val kind: SceneKind,
    val light: SceneLight,
    val line: HeroLine,
    /** What tapping the hero body does, or null where it does nothing. */
    val tap: HeroTap?,
)
