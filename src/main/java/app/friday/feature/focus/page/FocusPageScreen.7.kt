package app.friday.feature.focus.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.pressIndication
import app.friday.feature.focus.R

/**
 * The start pill, placed [bottom] above the bottom edge of the page, with a fade of the
 * ground colour behind it.
 */
@Composable
private fun StartFocus(
    colors: FocusPageColors,
    bottom: Dp,
    onClick: () -> Unit,
    capped: Boolean = false,
) {
    val label = stringResource(R.string.focus_page_start)
    // This is shared by the ring and the click, so both react to the same focus and press.
    val interactionSource = remember { MutableInteractionSource() }
    val ring =
        remember(colors) {
            FridayIndication(
                shape = FridayFocus.pill,
                insetOuter = -4.dp,
                insetInner = -4.dp,
                color = colors.ink,
                backdrop = colors.ground,
            )
        }

    Layout(
        modifier = Modifier.fillMaxSize(),
        content = {
            // The fade is the pill's own backdrop: the ground eases in behind it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            // Transparent at the top, solid ground from just under halfway down.
                            0f to colors.ground.copy(alpha = 0f),
                            0.48192772f to colors.ground,
                            1f to colors.ground,
                        ),
                    ),
            )

            Box(
                modifier =
                Modifier
                    .padding(horizontal = pageSide)
                    .fillMaxWidth()
                    .height(pillHeight)
                    .indication(interactionSource, ring)
                    .clip(RoundedCornerShape(pillHeight / 2))
                    .background(colors.ink)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = pressIndication(),
                        role = Role.Button,
                        onClick = onClick,
                    )
                    .testTag("focusPageStart"),
                contentAlignment = Alignment.Center,
            ) {
                BasicText(
                    text = label,
                    style = pillText.copy(color = colors.ground),
                )
            }
        },
    ) { measurables, constraints ->
        val width = constraints.maxWidth
        val height = constraints.maxHeight

        // When capped, the pill is no wider than the pill button width plus both page margins.
        val pillWidth =
            if (capped) {
                // minOf stops the cap from ever making the pill wider than the page allows.
                minOf(width, (FridayWide.pillButton + pageSide * 2).roundToPx())
            } else {
                width
            }
        // Children are read by position: index 0 is the fade and index 1 is the pill, so
        // reordering the content breaks this. The pill may be any width up to pillWidth and is
        // sized by its own height.
        val pill = measurables[1].measure(Constraints(maxWidth = pillWidth))

        // The pill's bottom edge sits `bottom` above the page bottom. For example, height 2000,
        // bottom 32 and pill 56 give a top of 1912.
        val pillTop = height - bottom.roundToPx() - pill.height
        val fadeTop = pillTop - fadeAbove.roundToPx()
        // The fade runs from fadeAbove over the pill top down to the page bottom. The height is
        // clamped at zero in case fadeTop falls below the page.
        val fade = measurables[0].measure(Constraints.fixed(width, (height - fadeTop).coerceAtLeast(0)))

        layout(width, height) {
            // The fade is placed first so the pill draws over it.
            fade.place(0, fadeTop)
            // The pill is centred. When uncapped it spans the full width, and pageSide padding
            // supplies the margins.
            pill.place((width - pill.width) / 2, pillTop)
        }
    }
}
