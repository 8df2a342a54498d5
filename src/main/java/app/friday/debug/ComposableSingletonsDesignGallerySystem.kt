/*
 * Lays out a fixed sample of design-system buttons: a full-width column of primary, secondary,
 * disabled and text actions, then a row of compact and icon buttons. Every click handler is an
 * empty lambda, so taps do nothing.
 */
package app.friday.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.BackButton
import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextAction

internal val SettingsButtonRows: @Composable () -> Unit = @Composable {
    // Items get FridaySpacing.s gaps and align to the start edge, so the TextAction, which has no
    // width modifier, sits left.
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.s), horizontalAlignment = Alignment.Start) {
        PrimaryButton("I agree", {}, Modifier.fillMaxWidth())
        SecondaryButton("Plan tomorrow", {}, Modifier.fillMaxWidth())
        // This is the same PrimaryButton call with enabled = false, placed after the enabled one.
        PrimaryButton("Disabled", {}, Modifier.fillMaxWidth(), enabled = false)
        TextAction("Not now", {})
        // The row has no fillMaxWidth, so it only wraps its compact buttons.
        Row(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s), verticalAlignment = Alignment.CenterVertically) {
            PrimaryButton("Add a task", {}, compact = true)
            SecondaryButton("Later", {}, compact = true)
            BackButton({})
            CloseButton({})
        }
    }
}
