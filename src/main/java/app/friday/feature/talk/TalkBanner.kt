package app.friday.feature.talk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayType

/**
 * The one line above the chips that says why sending may not go through: offline, or over the
 * day's message cap. It is a polite live region, so the change is announced once.
 */
@Composable
internal fun Banner(banner: Banner, modifier: Modifier = Modifier) {
    val text = when (banner) {
        Banner.Offline -> stringResource(R.string.talk_offline)
        Banner.OverCap -> stringResource(R.string.talk_over_cap)
    }
    Box(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .semantics { liveRegion = LiveRegionMode.Polite },
        contentAlignment = Alignment.Center,
    ) {
        SheetText(text, FridayType.caption, ColorRole.Muted, maxLines = 2)
    }
}
