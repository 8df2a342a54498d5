package app.friday.feature.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

// Stepper row with the current number between two round step buttons,
// drawn above a centred explanatory line.
@Composable
fun BigStepper(
    value: Int,
    range: IntRange,
    label: String,
    line: String,
    lessLabel: String,
    moreLabel: String,
    onStep: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Colours are resolved once per palette; a new palette becomes a new key and recomputes them.
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label goes on the row without merging, so each step button keeps its own description
        // for accessibility services.
        Row(
            modifier = Modifier
                .padding(top = StepTop, bottom = StepBottom)
                .semantics(mergeDescendants = false) { contentDescription = label },
            horizontalArrangement = Arrangement.spacedBy(StepGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onStep gets a delta of -1 or +1, not the new value, and the caller applies it. Minus
            // is disabled once value reaches range.first, e.g. at 1 in 1..9.
            RoundStep(glyph = "−", description = lessLabel, enabled = value > range.first) { onStep(-1) }
            BasicText(
                text = value.toString(),
                modifier = Modifier.widthIn(min = StepNumberWidth).cssLines(StepNumber),
                style = StepNumber,
                color = ink,
            )
            // Plus is disabled at range.last. Nothing here clamps, so a value already outside the
            // range is shown as it is.
            RoundStep(glyph = "+", description = moreLabel, enabled = value < range.last) { onStep(1) }
        }
        BasicText(
            text = line,
            modifier = Modifier.padding(horizontal = StepLineSide),
            style = FridayType.bodySmall.copy(textAlign = TextAlign.Center),
            color = muted,
        )
    }
}
