package app.friday.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/** Horizontal inset of the header row. */
private val HeaderInset: Dp = FridayDimens.rowPaddingX

/** Font weight of the header's expand/collapse toggle. */
private val MoreWeight: FontWeight = FontWeight.Medium

/**
 * The sheet header: the title on the left and, on the right, the count text (a link to the open
 * todos when only those are listed) and the optional expand/collapse toggle.
 */
@Composable
private fun Header(
    sheet: SheetUi,
    expanded: Boolean,
    showToggle: Boolean,
    onToggle: () -> Unit,
    onOpenTodos: () -> Unit,
) {
    val palette = FridayTheme.palette
    // Keyed on palette so the colors are resolved again only when the palette changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val hasEvents = sheet.events.isNotEmpty()
    // Calendar blocks are counted apart from the other events; when any exist the title reads "up next".
    val blockCount = sheet.events.count { it.block }
    val title =
        stringResource(
            when {
                blockCount > 0 -> R.string.sheet_up_next
                hasEvents -> R.string.sheet_calendar
                else -> R.string.sheet_todos
            },
        )
    // Blocks are counted apart: 5 events of which 2 are blocks give eventCount 3 and the text
    // "blocksLabel · eventsLabel".
    val eventCount = sheet.events.size - blockCount
    val blocksLabel = pluralStringResource(R.plurals.sheet_blocks, blockCount, blockCount)
    val eventsLabel = pluralStringResource(R.plurals.sheet_events, eventCount, eventCount)
    val linkCount =
        when {
            sheet.outdated -> stringResource(R.string.sheet_outdated)
            blockCount > 0 && eventCount > 0 -> "$blocksLabel \u00b7 $eventsLabel"
            blockCount > 0 -> blocksLabel
            hasEvents -> pluralStringResource(R.plurals.sheet_events, sheet.events.size, sheet.events.size)
            sheet.open.isNotEmpty() -> pluralStringResource(R.plurals.sheet_open_link, sheet.open.size, sheet.open.size)
            else -> ""
        }
    val showOpenLink = !sheet.outdated && !hasEvents && sheet.open.isNotEmpty()
    val headerDescription = stringResource(R.string.sheet_open_link_action)

    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = HomeDimens.sheetHeaderHeight).padding(horizontal = HeaderInset),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HomeText(text = title, style = FridayType.caption, color = muted)
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (linkCount.isNotEmpty()) {
                val linkModifier =
                    if (showOpenLink) {
                        // The link's label joins title and count so the link is announced with its
                        // context.
                        Modifier.openTodosLink("$title, $linkCount", headerDescription, onOpenTodos)
                    } else {
                        Modifier
                    }
                HomeText(text = linkCount, style = FridayType.caption, color = muted, modifier = linkModifier)
            }
            if (showToggle) {
                // Dot separator between the count text and the toggle.
                HomeText(text = "\u00b7", style = FridayType.caption, color = muted, modifier = Modifier.padding(horizontal = FridaySpacing.xs))
                // Resolved here because stringResource is composable and cannot be called inside
                // the semantics block.
                val stateText = stringResource(if (expanded) R.string.sheet_expanded else R.string.sheet_collapsed)
                HomeText(
                    text = stringResource(if (expanded) R.string.sheet_show_less else R.string.sheet_see_all),
                    style = FridayType.caption.copy(fontWeight = MoreWeight),
                    color = ink,
                    modifier =
                        Modifier
                            .clickable(role = Role.Button, onClick = onToggle)
                            .semantics {
                                // Announces whether the sheet is currently expanded or collapsed.
                                stateDescription = stateText
                            },
                )
            }
        }
    }
}
