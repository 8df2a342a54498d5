package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Velocity

/**
 * While [expanded], downward user scroll left over by the content is summed up over a gesture;
 * when the following fling ends with that pull above a few touch slops, [onToggle] is called.
 */

@Composable
fun Modifier.sheetSwipe(
    expanded: Boolean,
    onToggle: () -> Unit,
): Modifier {
    val threshold = LocalViewConfiguration.current.touchSlop * SHEET_SWIPE_SLOPS
    val isExpanded by rememberUpdatedState(expanded)
    val toggle by rememberUpdatedState(onToggle)
    // Plain array, not state: updating the sum never triggers recomposition.
    val pulled = remember { FloatArray(1) }
    // Keyed on threshold only; the updated-state reads keep newer expanded and onToggle values.
    val connection = remember(threshold) {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Fling-driven scrolling is not UserInput, so only finger movement counts.
                if (isExpanded && source == NestedScrollSource.UserInput) {
                    // Any upward movement restarts the pull.
                    pulled[0] = if (available.y > 0f) pulled[0] + available.y else 0f
                }
                return Offset.Zero
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (isExpanded && pulled[0] > threshold) toggle()
                // Reset after every fling, toggled or not.
                pulled[0] = 0f
                return Velocity.Zero
            }
        }
    }
    return this.nestedScroll(connection)
}

/**
 * E.g. a touch slop of 8 px gives a 48 px threshold.
 */
private const val SHEET_SWIPE_SLOPS = 6
