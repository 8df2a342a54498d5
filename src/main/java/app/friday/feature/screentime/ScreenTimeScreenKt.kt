package app.friday.feature.screentime

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.components.SegmentedControl
import app.friday.core.designsystem.components.segmentOptions

/**
 * Empty only when both lists are empty.
 */
private val ScreenTimeUi.empty: Boolean
    get() = used.isEmpty() && unused.isEmpty()

/** Title row with a back affordance and, when [showRange] is set, a Day/Week segmented control. */
@Composable
private fun Header(
    mode: RangeMode,
    showRange: Boolean,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
) {
    // The labels are read here because stringResource is composable and cannot be called inside
    // the remember block.
    val day = stringResource(R.string.st_day)
    val week = stringResource(R.string.st_week)
    // Keyed on the two labels, so the options are rebuilt only when the localized text changes,
    // such as after a locale switch, and not on every recomposition.
    val modes = remember(day, week) { segmentOptions(day, week) }
    FridayTitleRow(
        title = stringResource(R.string.st_title),
        onBack = onBack,
        backDescription = stringResource(R.string.st_back),
    ) {
        if (showRange) {
            // Segment indices map one-to-one onto RangeMode entries.
            SegmentedControl(
                segments = modes,
                selectedIndex = mode.ordinal,
                onSelect = { onMode(RangeMode.entries[it]) },
                modifier = Modifier.padding(start = FridaySpacing.m),
            )
        }
    }
}
