/*
 * Maps a smallest screen width in dp to a dock slot count and exposes it as a read-only StateFlow,
 * which update recomputes when the width changes; the default width of 0 starts at 4.
 */
package app.friday.core.launcher

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The dock's capacity, held as a StateFlow that [update] re-derives.
 */
class DockLimit(smallestWidthDp: Int = 0) {

    private val state = MutableStateFlow(forSmallestWidth(smallestWidthDp))
    val value: StateFlow<Int> = state.asStateFlow()

    fun update(smallestWidthDp: Int) {
        state.value = forSmallestWidth(smallestWidthDp)
    }

    companion object {
        const val PHONE = 4
        const val TABLET = 6
        const val LARGE_TABLET = 8

        /**
         * Three tiers from smallestScreenWidthDp.
         */
        fun forSmallestWidth(smallestWidthDp: Int): Int = when {
            // Tiers are tested widest first, so 720 returns 8 before the 600 test is reached; 650
            // gives 6 and 599 gives 4.
            smallestWidthDp >= 720 -> LARGE_TABLET
            smallestWidthDp >= 600 -> TABLET
            else -> PHONE
        }

        /** From smallestScreenWidthDp. */
        const val TABLET_FROM_DP = 600
        const val LARGE_TABLET_FROM_DP = 720
    }
}
