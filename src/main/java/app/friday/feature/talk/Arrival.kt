package app.friday.feature.talk

import androidx.compose.animation.core.Animatable

/**
 * A fresh row crossing in, identified by its row key and driven by [clock].
 * Without a clock the arrival counts as long finished.
 */
class Arrival(
    val key: String?,
    private val clock: Animatable<Float, *>?,
) {
    /**
     * Float.MAX_VALUE puts a clockless arrival past any finite elapsed time.
     */
    val elapsed: Float get() = clock?.value ?: Float.MAX_VALUE

    /** The entry for [rowKey], or null for any row that is not crossing in. */
    fun of(rowKey: String): Arrival? = if (key == rowKey && clock != null) this else null
}
