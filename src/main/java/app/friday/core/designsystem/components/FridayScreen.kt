package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.RecompositionProbe
import app.friday.core.designsystem.R
import app.friday.core.designsystem.pageMargin

private const val TITLE_MAX_LINES = 2
// Title dot geometry.
private val TitleDot = 12.dp
private val TitleDotGap = 10.dp

// Leading inset that lands the back glyph on the content margin inside its touch target.
private val BackGlyphInset = (FridayDimens.touchTargetMin - iconButtonGlyphSize) / 2

/**
 * `FridayScreen` — the screen scaffold.
 *
 * Draws the ground color, respects the safe-drawing insets, shows a full-width title row and
 * places [content] in a weighted column under the page margin.
 *
 * [onBack] null⇒no back button; non-null⇒a back button before the title.
 * [actions] fills the end of the title row.
 */
@Composable
fun FridayScreen(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    actions: @Composable (RowScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    RecompositionProbe("FridayScreen")
    val palette = FridayTheme.palette
    // The screen is a Column top→bottom: title row, then the weighted body.
    Column(
        modifier = modifier
            .fillMaxSize()
            .drawBehind { drawRect(palette.color(ColorRole.Ground)) } // ground IS the page
            .windowInsetsPadding(WindowInsets.safeDrawing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title row sits outside the body padding and uses its own default insets.
        FridayTitleRow(
            title = title,
            onBack = onBack,
            actions = actions,
        )
        // The body takes the remaining height and holds the page margin.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = pageMargin),
        ) {
            // The content runs in the body's ColumnScope, so any weights it sets share only the
            // height below the title row.
            content()
        }
    }
}

/**
 * The title row: back button (optional), title with an optional color accent dot, and [actions]
 * filling the end.
 *
 * [start] overrides the leading inset and [end] the trailing inset; both default to the page
 * margin.
 */
@Composable
public fun FridayTitleRow(
    title: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    backDescription: String = stringResource(R.string.action_back),
    start: Dp? = null,
    end: Dp? = null,
    titleDot: Color? = null,
    actions: @Composable (RowScope.() -> Unit)? = null,
) {
    val palette = FridayTheme.palette
    // Keyed on the palette, so a theme change builds a new ink producer while ordinary
    // recompositions reuse the old one.
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    // Start inset example: with a 48dp touch target and a 24dp glyph the glyph inset is 12dp, so a
    // 16dp page margin becomes 4dp of start padding when a back button is shown.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Short rows stay the standard touch-target height.
            .heightIn(min = FridayDimens.touchTargetMin)
            // Rows with a back button pull the leading edge in by the glyph inset so the glyph
            // sits on the page margin.
            .padding(
                start = start ?: if (onBack != null) pageMargin - BackGlyphInset else pageMargin,
                end = end ?: pageMargin,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) BackButton(onClick = onBack, contentDescription = backDescription)
        // This row's weight takes the width left after the back button and the actions.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without a dot, the title starts at the row's leading edge.
            if (titleDot != null) {
                Box(
                    Modifier
                        .padding(end = TitleDotGap)
                        .size(TitleDot)
                        .drawBehind { drawCircle(titleDot) }
                )
            }
            // Weighting the text keeps the dot at its fixed size and gives the title whatever
            // width is left; the heading semantics mark it as a heading for accessibility
            // services.
            FridayText(
                title,
                FridayType.title,
                ink,
                // Wraps up to two lines, then ellipsizes.
                modifier = Modifier.weight(1f).semantics { heading() },
                maxLines = TITLE_MAX_LINES,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Actions come after the weighted title row, so they keep their measured width at the end
        // and the title gives way first.
        if (actions != null) actions()
    }
}
