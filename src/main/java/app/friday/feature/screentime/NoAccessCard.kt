/*
 * Lays out a full-width column, inset horizontally by the page margin and aligned to the start
 * edge. Its colours come from the theme palette. Its one action is passed back to the caller
 * through onOpenSettings.
 */
package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.pageMargin

/**
 * Shown when screen-time access is missing: a title, an explanation, a button
 * leading to the settings, and a closing hint.
 */
@Composable
internal fun NoAccessCard(onOpenSettings: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // Keyed on palette, so each colour is produced again only when the palette instance changes,
    // not on every recomposition.
    val inkC = remember(palette) { palette.producer(ColorRole.Ink) }
    val mutedC = remember(palette) { palette.producer(ColorRole.Muted) }
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = pageMargin),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each text gets its own line cap: two for the title, eight for the body and three for the
        // hint.
        StText(
            stringResource(R.string.st_access_title),
            style = FridayType.title,
            color = inkC,
            maxLines = 2,
        )
        Spacer(Modifier.height(FridaySpacing.m))
        StText(
            stringResource(R.string.st_access_body),
            style = FridayType.body,
            color = mutedC,
            maxLines = 8,
        )
        Spacer(Modifier.height(FridaySpacing.xl))
        // The card only forwards the click to onOpenSettings and opens nothing itself.
        PrimaryButton(stringResource(R.string.st_access_button), onOpenSettings)
        Spacer(Modifier.height(FridaySpacing.l))
        // The hint reuses the muted colour already remembered for the body.
        StText(
            stringResource(R.string.st_access_hint),
            style = FridayType.caption,
            color = mutedC,
            maxLines = 3,
        )
    }
}
