/*
 * Provides small sheet-styled Compose pieces for editing task times: a pill chip button, a muted
 * inline text action, a dash separator and a themed Material 3 time picker dialog. The chip,
 * action and dash each read FridayTheme.palette, remember a color producer keyed on it and use
 * chipLayoutHeight as their minimum height by default. The time picker wraps its dialog in a
 * MaterialTheme whose scheme is derived from sheetColorScheme, and hands back a LocalTime only
 * when Save is tapped.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDialog
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.R as coreR
import app.friday.core.designsystem.components.TextAction
import java.time.LocalTime

/** A pill-shaped chip button showing a single-line label. */
@Composable
fun SheetButtonChip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    description: String? = null,
    height: Dp = chipLayoutHeight,
) {
    val palette = FridayTheme.palette
    // Keyed on the palette, so the producer is rebuilt only when the palette instance changes; it
    // is passed as the label's color.
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val pill = FridayIndication(FridayFocus.pill, (-4).dp, (-4).dp, ink = ColorRole.SheetInk)
    // The outer Box owns click handling, semantics and the disabled alpha, so dimming to 0.4
    // applies to both the pill background and the label.
    Box(
        modifier =
            modifier
                .heightIn(min = height)
                .clickable(
                    interactionSource = null,
                    indication = pill,
                    enabled = enabled,
                    role = Role.Button,
                    onClick = { onClick() },
                )
                .then(if (description != null) Modifier.clearAndSetSemantics { contentDescription = description } else Modifier)
                .alpha(if (enabled) 1f else 0.4f),
        contentAlignment = Alignment.Center,
    ) {
        // Padding comes after drawBehind, so the drawn pill covers the horizontal padding as well
        // as the text.
        Box(
            modifier =
                Modifier
                    .heightIn(min = height)
                    .drawBehind {
                        val faint = palette.color(ColorRole.SheetFaint)
                        // Fully rounded ends: corner radius is half the height.
                        drawRoundRect(color = faint, cornerRadius = CornerRadius(size.height / 2, size.height / 2))
                    }
                    .padding(horizontal = FridaySpacing.m),
            contentAlignment = Alignment.Center,
        ) {
            // maxLines = 1 keeps long labels on one line rather than growing the chip taller.
            BasicText(text = label, style = FridayType.label, maxLines = 1, color = ink)
        }
    }
}

/** Inline muted text action for sheets. */
@Composable
fun SheetChipAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    // Unlike SheetButtonChip, this has no enabled flag, no override description, no background and
    // uses clickable's default indication.
    Box(
        modifier =
            modifier
                .heightIn(min = chipLayoutHeight)
                .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(text = label, style = FridayType.label, maxLines = 1, color = muted)
    }
}

/**
 * Color scheme for the time picker dialog, derived from [sheetColorScheme] and remembered per
 * base scheme.
 */
@Composable
private fun sheetTimeScheme(): ColorScheme {
    val base = sheetColorScheme()
    // Remembered per base scheme. Several container roles are folded onto secondaryContainer, and
    // their on-colors onto onSurface, so the picker draws with the sheet's colors.
    return remember(base) {
        base.copy(
            surfaceContainerHighest = base.secondaryContainer,
            primaryContainer = base.secondaryContainer,
            onPrimaryContainer = base.onSurface,
            tertiaryContainer = base.secondaryContainer,
            onTertiaryContainer = base.onSurface,
        )
    }
}

/**
 * Material 3 time picker dialog themed for sheets.
 *
 * @param title The dialog's label, rendered over the action row.
 * @param initial The time the picker opens on.
 * @param is24Hour Whether the picker shows a 24-hour dial.
 * @param onPick Called with the chosen time when Save is tapped.
 * @param onDismiss Called when the dialog is closed without saving.
 * @param modifier Optional modifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskTimePicker(
    title: String,
    initial: LocalTime,
    is24Hour: Boolean,
    onPick: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the hour and minute are used, so an initial of 09:30:45 opens at 09:30 and a save
    // returns 09:30. The state is remembered, so a later change to initial does not reset a picker
    // already on screen.
    val state = rememberTimePickerState(initial.hour, initial.minute, is24Hour)
    // The theme override is scoped to this dialog and leaves the surrounding sheet's scheme
    // untouched.
    MaterialTheme(colorScheme = sheetTimeScheme()) {
        // Save calls only onPick and not onDismiss, so the caller must close the dialog itself.
        // Close and an outside dismiss both go to onDismiss.
        TimePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextAction(
                    text = stringResource(R.string.tasks_sheet_save),
                    onClick = { onPick(LocalTime.of(state.hour, state.minute)) },
                    modifier = Modifier.padding(horizontal = sheetSide),
                )
            },
            dismissButton = {
                TextAction(
                    text = stringResource(coreR.string.action_close),
                    onClick = onDismiss,
                    modifier = Modifier.padding(horizontal = sheetSide),
                )
            },
            title = {
                // Uses the dialog's content color.
                Text(text = title, style = MaterialTheme.typography.labelLarge)
            },
        ) {
            // The caller's modifier is applied to the TimePicker inside the dialog, not to the
            // dialog itself.
            TimePicker(state = state, modifier = modifier)
        }
    }
}

/**
 * A muted en dash separator with the same minimum height as the chips, so it centers vertically
 * beside them.
 */
@Composable
fun TimeDash(modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    Box(
        modifier = modifier.heightIn(min = chipLayoutHeight),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(text = "–", style = FridayType.label, maxLines = 1, color = muted)
    }
}
