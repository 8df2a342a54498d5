package app.friday.feature.home

import androidx.compose.runtime.mutableFloatStateOf

/**
 * Where the veil rests on this screen: its strength, the strength it aims for, its
 * bottom edge and its width.
 */
class VeilPlace {
    private var key: VeilKey? = null

    val strength = mutableFloatStateOf(0f)
    val target = mutableFloatStateOf(0f)
    val bottom = mutableFloatStateOf(0f)
    val width = mutableFloatStateOf(0f)

    /**
     * Aims at [target]. A [snap] or a new [key] also moves [strength] there at once.
     */
    fun aim(target: Float, key: VeilKey, snap: Boolean) {
        this.target.floatValue = target
        // The first call always snaps, since key starts null. Later calls with the same key leave
        // strength where it is.
        if (snap || key != this.key) {
            this.key = key
            strength.floatValue = target
        }
    }
}
