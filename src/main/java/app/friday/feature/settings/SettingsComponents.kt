/*
 * Provides the rows, dialog and search field that settings screens are built from. SettingRow,
 * RadioRow and SwitchRow all place a RowText weighted to fill the free width, and give the row a
 * minimum height from minHeightOf: 56 dp when a summary is shown and 48 dp when it is not.
 * ChoiceRow keeps a saveable open flag. Tapping its SettingRow sets the flag and shows
 * ChoiceDialog, which draws each choice as a RadioRow and clears the flag after a pick or a
 * dismiss. SearchField and settingsFieldColors use tile-filled field colors whenever
 * LocalSettingsColors yields a non-null value.
 */
package app.friday.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors

/** Minimum touch target for a tappable settings row. */
internal val RowMinHeight = 48.dp

/** Taller target for rows that carry a two-line title plus summary. */
internal val TwoLineRowMinHeight = 56.dp

/** Vertical padding inside a settings row (built on FridaySpacing). */
private val RowPaddingY = FridaySpacing.m

/** Gap between a radio button and the row title. */
private val RadioGap = FridaySpacing.l

/** Stroke width of the chevron on rows that open a deeper screen. */
private const val CHEVRON_STROKE = 2.2f

/** Size of the chevron on rows that open a deeper screen. */
private val ChevronSize = 18.dp

/** Field colors painted on a tile, used while settings colors are provided. */
private val FieldColors = TextFieldColors(fill = ColorRole.Tile)

/** Default field colors. */
private val PlainFieldColors = TextFieldColors()

/** Minimum row height, taller when the row has a summary. */
private fun minHeightOf(hasSummary: Boolean): Dp =
    if (hasSummary) TwoLineRowMinHeight else RowMinHeight

/**
 * Title and optional summary block shared by every row shape below, so a
 * navigation, radio, or switch row keeps the same rhythm between the title
 * and its summary.
 */
@Composable
private fun RowText(
    title: String,
    summary: String?,
    modifier: Modifier = Modifier,
) {
    // spacedBy only puts the xs gap between children, so a row with no summary gets no extra space
    // below its title.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )
        // Only null hides the summary line; an empty string still draws an empty Text and adds the
        // xs gap.
        if (summary != null) {
            Text(
                text = summary,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * The heading semantics mark this text as a section title for accessibility services. The gap
 * above can be changed with top, while the gap below is always s.
 */
@Composable
internal fun SectionHeader(
    text: String,
    modifier: Modifier = Modifier,
    top: Dp = FridaySpacing.xxl,
) {
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = top, bottom = FridaySpacing.s)
            .semantics { heading() },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * With onClick null the row is not clickable, and role and enabled have no effect. A non-null
 * state becomes the row's state description, and opens adds a trailing chevron.
 */
@Composable
internal fun SettingRow(
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    onClick: (() -> Unit)? = null,
    role: Role? = Role.Button,
    state: String? = null,
    enabled: Boolean = true,
    contentPadding: Dp = 0.dp,
    opens: Boolean = false,
    content: (@Composable () -> Unit)? = null,
) {
    // clickable comes before heightIn and padding, so the touch area covers the whole padded row.
    // heightIn is outside the padding, so the padding counts toward the 48 or 56 dp minimum rather
    // than adding to it. Merging descendants makes the title, summary and content read as one
    // node.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (onClick != null) Modifier.clickable(
                    enabled = enabled,
                    role = role,
                    onClick = onClick,
                ) else Modifier,
            )
            .semantics(mergeDescendants = true) { if (state != null) stateDescription = state }
            .heightIn(min = minHeightOf(summary != null))
            .padding(horizontal = contentPadding, vertical = RowPaddingY),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the leftover width, which keeps content and chevron at the
        // end of the row.
        RowText(title = title, summary = summary, modifier = Modifier.weight(1f))
        // Caller content sits between the text and the chevron.
        content?.invoke()
        if (opens) {
            FridayGlyph(
                icon = FridayIcon.Chevron,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                size = ChevronSize,
                strokeWidth = CHEVRON_STROKE,
            )
        }
    }
}

/**
 * The whole row is the selectable target.
 */
@Composable
internal fun RadioRow(
    title: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    summary: String? = null,
    /** Put the radio after the title instead of before it. */
    trailing: Boolean = false,
) {
    // No horizontalArrangement is set because the spacing depends on which side the radio is on,
    // so explicit Spacers supply it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect)
            .heightIn(min = minHeightOf(summary != null))
            .padding(vertical = RowPaddingY),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!trailing) {
            // onClick is null, so the button only shows the state and taps go to the row's
            // selectable handler.
            RadioButton(selected = selected, onClick = null)
            // A leading radio is separated by RadioGap (l), while a trailing one below uses the
            // smaller m.
            Spacer(Modifier.width(RadioGap))
        }
        RowText(title = title, summary = summary, modifier = Modifier.weight(1f))
        if (trailing) {
            Spacer(Modifier.width(FridaySpacing.m))
            RadioButton(selected = selected, onClick = null)
        }
    }
}

/**
 * toggleable calls onChange with the opposite of checked, so the caller must write the new value
 * back for the switch to move.
 */
@Composable
internal fun SwitchRow(
    title: String,
    summary: String?,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onChange)
            .heightIn(min = minHeightOf(summary != null))
            .padding(vertical = RowPaddingY),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RowText(title = title, summary = summary, modifier = Modifier.weight(1f))
        // onCheckedChange is null, so the Switch only displays the state and cannot fire a second
        // callback on top of the row's. Its colors come from settingsSwitchColors.
        Switch(checked = checked, onCheckedChange = null, colors = settingsSwitchColors())
    }
}

/** A tappable row that shows the current value and opens a modal [ChoiceDialog]. */
@Composable
internal fun <T> ChoiceRow(
    title: String,
    current: String,
    choices: List<Choice<T>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    // rememberSaveable keeps the dialog open across configuration changes.
    var open by rememberSaveable { mutableStateOf(false) }
    // The summary is the caller's current string, not derived from selected, so the two must be
    // kept in step by the caller.
    SettingRow(
        title = title,
        summary = current,
        modifier = modifier,
        onClick = { open = true },
    )
    if (open) {
        // Picking a choice first reports it and then closes the dialog. Dismissing closes it
        // without calling onSelect.
        ChoiceDialog(
            title = title,
            choices = choices,
            selected = selected,
            onSelect = { onSelect(it); open = false },
            onDismiss = { open = false },
            hint = hint,
        )
    }
}

/** Modal, scrollable list of a dynamic set of choices. */
@Composable
internal fun <T> ChoiceDialog(
    title: String,
    choices: List<Choice<T>>,
    selected: T,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit,
    hint: String? = null,
) {
    // confirmButton is empty because a tap on a choice applies it at once, so Cancel is the only
    // button. The body scrolls so long choice lists still fit.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { CancelButton(onDismiss) },
        title = { Text(title, style = MaterialTheme.typography.headlineSmall) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                // The optional hint is drawn above the choices inside the scrolling area, so it
                // scrolls away with them.
                if (hint != null) {
                    Text(
                        text = hint,
                        modifier = Modifier.padding(bottom = FridaySpacing.s),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // selectableGroup marks the RadioRows as one set of options for accessibility
                // services.
                Column(modifier = Modifier.selectableGroup()) {
                    // A choice shows as selected when its value equals selected by ==. If no value
                    // matches, no radio is filled, and if several match, all of them are filled.
                    choices.forEach { choice ->
                        RadioRow(
                            title = choice.title,
                            summary = choice.summary,
                            selected = choice.value == selected,
                            onSelect = { onSelect(choice.value) },
                        )
                    }
                }
            }
        },
    )
}

@Composable
internal fun CancelButton(onClick: () -> Unit) {
    // The label comes from the time_cancel string resource.
    TextButton(onClick = onClick) { Text(stringResource(R.string.time_cancel)) }
}

/** Tile-backed field colors while settings colors are provided, plain ones otherwise. */
@Composable
internal fun settingsFieldColors(): TextFieldColors =
    if (LocalSettingsColors.current != null) FieldColors else PlainFieldColors

/** Inline query field for filtering settings, with a button that clears it. */
@Composable
internal fun SearchField(
    query: String,
    name: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bottom padding is added after the caller's modifier, so it always lies inside any size
    // or padding the caller sets.
    Row(
        modifier = modifier.padding(bottom = FridaySpacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // name serves as both the visible label and the field's content description. The IME
        // action is Search and autocorrect is off.
        FridayTextField(
            value = query,
            onValueChange = onChange,
            modifier = Modifier.weight(1f),
            fieldModifier = Modifier.semantics { contentDescription = name },
            label = name,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search,
                autoCorrectEnabled = false,
            ),
            colors = settingsFieldColors(),
        )
        // The clear button only appears while there is text. It calls onChange with an empty
        // string, so the caller's state stays the single owner of the query.
        if (query.isNotEmpty()) {
            TextButton(onClick = { onChange("") }) {
                Text(stringResource(R.string.search_clear))
            }
        }
    }
}
