package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.LocalRecompositionProbe
import app.friday.core.designsystem.R

/** The 24dp minimum height of the meta line. */
val metaLineMinHeight = 24.dp

@Composable
fun rememberMetaLineState(): MetaLineState = remember { MetaLineState() }

@Composable
fun MetaLine(
    lead: String,
    modifier: Modifier = Modifier,
    state: MetaLineState = rememberMetaLineState(),
) {
    // SideEffect runs after every committed composition, so the probe counts MetaLine
    // recompositions; with no probe nothing is recorded.
    LocalRecompositionProbe.current?.let { probe -> SideEffect { probe("MetaLine") } }
    val colors = FridayTheme.palette
    val lifecycleOwner = LocalLifecycleOwner.current

    // Drive the state machine only while RESUMED; it restarts on every resume.
    LaunchedEffect(state, lifecycleOwner) {
        // A new state or lifecycle owner cancels and relaunches this effect; dropping below
        // RESUMED cancels run().
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            state.run()
        }
    }

    // Recomputed only when the palette changes.
    val knot = remember(colors) { colors.producer(ColorRole.Deep) }
    // The line always shows something: the lead by default, a message for its moment.
    val line = state.toast ?: lead

    val description = stringResource(R.string.meta_line_description, stringResource(R.string.friday_brand), line)
    // Alpha is read inside the graphicsLayer block at draw time, so its changes need not recompose
    // this text.
    FridayText(
        text = line,
        style = FridayType.titleSmall,
        color = knot,
        modifier = modifier
            .heightIn(min = metaLineMinHeight)
            .semantics {
                // Polite announces each new line after current speech instead of interrupting it.
                liveRegion = LiveRegionMode.Polite
                contentDescription = description
            }
            .graphicsLayer { alpha = state.alpha.value }
            .wrapContentHeight(Alignment.CenterVertically),
    )
}
