package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * Corner radius shared by the hub's cards.
 */
private val TileCorner = 0.dp

/**
 * The whole card is one button that calls onSignIn; the pill on the right has no handler of its
 * own.
 */
@Composable
private fun SignInCard(onSignIn: () -> Unit) {
    val palette = FridayTheme.palette
    val shape = RoundedCornerShape(TileCorner)
    val a11yLabel = stringResource(R.string.hub_sign_in_title)
    // Modifier order matters: clip comes before background and clickable so the fill and ripple
    // follow the shape, and padding comes after clickable so the padded area also takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(palette.color(ColorRole.Sheet))
            .clickable(role = Role.Button, onClick = { onSignIn() })
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column the leftover width, so the pill keeps its own size.
        Column(modifier = Modifier.weight(1f)) {
            BasicText(
                text = a11yLabel,
                style = FridayType.label.copy(color = palette.color(ColorRole.SheetInk)),
            )
            BasicText(
                text = stringResource(R.string.hub_sign_in_body),
                style = FridayType.caption.copy(color = palette.color(ColorRole.SheetMuted)),
            )
        }
        Spacer(Modifier.width(FridaySpacing.m))
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(palette.color(ColorRole.Ink))
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            // Shows the same title string as the label above.
            BasicText(
                text = a11yLabel,
                style = FridayType.caption.copy(color = palette.color(ColorRole.BtnInk)),
            )
        }
    }
}
