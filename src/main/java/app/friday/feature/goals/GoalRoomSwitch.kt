/*
 * Draws the room goal switch row: a label and a Material 3 switch coloured from the sheet palette.
 * The caller passes the current RoomGoals.Switch state and gets the requested value through
 * onChange, so the row keeps no state. While the state is Full, the row is disabled and the
 * goals_room_full help text appears under it.
 */
package app.friday.feature.goals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.work.rules.RoomGoals
import app.friday.feature.tasks.SheetHelp
import app.friday.feature.tasks.sheetSide

// Alpha applied to the muted colour for disabled switch parts.
private const val DISABLED = 0.38f
/**
 * heightIn keeps the row at least this tall when the label is short, while longer text can still
 * make it taller.
 */
private val RoomRowHeight = 48.dp

/** The room switch row, with the full-room hint when it's disabled. */
@Composable
fun RoomSwitchRow(state: RoomGoals.Switch, onChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // Only On shows as checked and only Full disables, so any other state is an enabled, unchecked
    // switch, and the switch is never both disabled and checked.
    val on = state == RoomGoals.Switch.On
    val enabled = state != RoomGoals.Switch.Full
    Column(modifier = modifier.fillMaxWidth()) {
        // The whole row carries the toggle and its Switch role, so tapping the label flips it too;
        // onChange gets the negation of on, e.g. false while the state is On.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = on, enabled = enabled, role = Role.Switch, onValueChange = onChange)
                .heightIn(min = RoomRowHeight)
                .padding(horizontal = sheetSide),
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label the leftover width, pushing the switch to the end.
            BasicText(
                text = stringResource(R.string.goals_room_switch),
                modifier = Modifier.weight(1f),
                style = FridayType.label.copy(color = palette.color(if (enabled) ColorRole.SheetInk else ColorRole.SheetMuted)),
            )
            // With onCheckedChange null, the row's toggleable is the only click handler; only
            // disabled unchecked colours are set, since disabled implies unchecked.
            Switch(
                checked = on,
                onCheckedChange = null,
                enabled = enabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = palette.color(ColorRole.Sheet),
                    checkedTrackColor = palette.color(ColorRole.SheetInk),
                    checkedBorderColor = palette.color(ColorRole.SheetInk),
                    uncheckedThumbColor = palette.color(ColorRole.SheetMuted),
                    uncheckedTrackColor = palette.color(ColorRole.Sheet),
                    uncheckedBorderColor = palette.color(ColorRole.SheetMuted),
                    disabledUncheckedThumbColor = palette.color(ColorRole.SheetMuted).copy(alpha = DISABLED),
                    disabledUncheckedTrackColor = palette.color(ColorRole.Sheet),
                    disabledUncheckedBorderColor = palette.color(ColorRole.SheetMuted).copy(alpha = DISABLED),
                ),
            )
        }
        if (!enabled) {
            SheetHelp(text = stringResource(R.string.goals_room_full), top = 0.dp)
        }
    }
}
