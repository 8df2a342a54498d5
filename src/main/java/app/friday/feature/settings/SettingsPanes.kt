/*
 * Lays out the two-pane settings screen and keeps the reader's place when the layout switches
 * between one and two panes. The SettingsPanes object holds the pane widths and pure helpers that
 * pick the pane to open, map a scroll offset to a section and order the list. SectionList builds
 * its tab rows from SettingsPageState.listed() passed through order(), and each row reports taps
 * through onOpen. KeepPlaceOnResize runs two effects. One stores the scroll position in PaneMemory
 * whenever a scroll settles. The other restores it when twoPane flips, either directly or on top
 * of the open section's landmark offset from SettingsPageState.offsetOf; neither effect acts while
 * a search is running.
 */
package app.friday.feature.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.components.FridayGlyph

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

object SettingsPanes {
    val list = 320.dp
    val section = 560.dp
    /**
     * The full width of both panes side by side: 320 dp plus the pane gap plus 560 dp, with the
     * section at its maximum width.
     */
    val Body = list + FridayWide.paneGap + section

    /** The wanted section if listed, else Access when it comes first, else the first listed section. */
    fun firstOpen(wanted: SettingsSection?, accessFirst: Boolean, listed: List<SettingsSection>): SettingsSection =
        wanted?.takeIf { it in listed }
            ?: SettingsSection.Access.takeIf { accessFirst && it in listed }
            ?: listed.firstOrNull()
            ?: SettingsSection.You

    /** The last section whose top is at or above [scroll], with the offset into it; null without sections. */
    fun sectionAt(scroll: Int, tops: List<Pair<SettingsSection, Int>>): Pair<SettingsSection, Int>? {
        if (tops.isEmpty()) return null
        // Takes the last matching pair in list order, so tops must run top-down. With
        // [(You,0),(Access,800)], scroll 900 gives (Access,100) and scroll 500 gives (You,500). A
        // scroll above every top falls back to the first pair: [(You,40)] at scroll 10 gives
        // (You,0) after the coercion.
        val (section, top) = tops.lastOrNull { it.second <= scroll } ?: tops.first()
        return section to (scroll - top).coerceAtLeast(0)
    }

    /** [listed] with Access moved to the front when it comes first. */
    fun order(listed: List<SettingsSection>, accessFirst: Boolean): List<SettingsSection> =
        if (accessFirst && SettingsSection.Access in listed) {
            // Removes Access and keeps the others in their order, so [You, Access, Sound] becomes
            // [Access, You, Sound].
            listOf(SettingsSection.Access) + (listed - SettingsSection.Access)
        } else {
            listed
        }
}

// The list on the left, the open section on the right.

private val ListCorner = 20.dp
/**
 * List geometry. The 36 dp icon box centres a 20 dp glyph, leaving 8 dp on each side.
 */
private val ListGap = 12.dp
private val ListPadding = 6.dp
private val ListRowHeight = 52.dp
private val ListRowCorner = 14.dp
private val ListRowPadding = 10.dp
private val ListIconBox = 36.dp
private val ListIconCorner = 11.dp
private val ListIconSize = 20.dp
// Stroke weight the list row glyphs draw at.
private const val LIST_STROKE = 2.2f

/**
 * Places the list slot and the section slot in a top-aligned row separated by the pane gap.
 */
@Composable
fun SettingsPanes(list: @Composable (Modifier) -> Unit, section: @Composable (Modifier) -> Unit) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The list keeps a fixed 320 dp width, and the Box beside it takes whatever width is left
        // through weight.
        list(Modifier.width(SettingsPanes.list).fillMaxHeight())
        Box(
            // `widthIn(max = section)` lets the section shrink on a screen too
            // narrow for it, so the row never overflows.
            modifier = Modifier
                .weight(1f)
                .widthIn(max = SettingsPanes.section)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The section gets a bare Modifier, so its size comes only from the enclosing Box.
            section(Modifier)
        }
    }
}

/**
 * The left pane: a scrolling column with the search slot above a rounded card that holds one tab
 * row per listed section.
 */
@Composable
internal fun SectionList(
    page: SettingsPageState,
    open: SettingsSection?,
    accessFirst: Boolean,
    accessNote: Int,
    onOpen: (SettingsSection) -> Unit,
    modifier: Modifier = Modifier,
    search: @Composable (Modifier) -> Unit,
) {
    // Themed colours are nullable here and in the row below; when null, each colour falls back to
    // the Material scheme.
    val themed = LocalSettingsColors.current

    val listBg = themed?.card?.toComposeColor() ?: cardColor()
    val listShape = RoundedCornerShape(ListCorner)
    // listed() reads visibilityState during composition, so the rows recompose when visibility
    // changes.
    val listSections = SettingsPanes.order(page.listed(), accessFirst)

    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = FridaySpacing.xxl),
    ) {
        // The search slot sits inside the scrolling column, so it scrolls away together with the
        // rows.
        search(Modifier.padding(top = ListGap))

        Column(
            modifier = Modifier
                .padding(top = ListGap)
                .fillMaxWidth()
                .clip(listShape)
                .background(listBg)
                .then(
                    themed?.let {
                        // Only a themed list gets an outline; otherwise the plain Modifier leaves
                        // the card without a border.
                        Modifier.border(
                            width = 1.dp,
                            color = it.edge.toComposeColor(),
                            shape = listShape,
                        )
                    } ?: Modifier,
                )
                .padding(ListPadding)
                .selectableGroup(),
        ) {
            // A row is selected only when its section equals open, so a null open selects no row.
            listSections.forEach { section ->
                val unmet = if (section == SettingsSection.Access) accessNote else 0
                // Only the Access row can carry a note, and only when accessNote is above zero. An
                // accessNote of 2 passes 2 both as the plural quantity and as the format argument.
                val note = if (unmet > 0) {
                    pluralStringResource(R.plurals.access_to_turn_on, unmet, unmet)
                } else {
                    null
                }
                SectionListRow(
                    section = section,
                    selected = section == open,
                    note = note,
                ) { onOpen(section) }
            }
        }
    }
}

/**
 * One tab row: an icon tile, the section title taking the remaining width, and an optional note at
 * the end.
 */
@Composable
private fun SectionListRow(section: SettingsSection, selected: Boolean, note: String?, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    val themed = LocalSettingsColors.current
    // The row is a selectable with Role.Tab inside the parent's selectableGroup, so accessibility
    // services read the list as a tab set.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = ListRowHeight)
            .clip(RoundedCornerShape(ListRowCorner))
            .then(if (selected) Modifier.background(themed?.flash?.toComposeColor() ?: scheme.secondaryContainer) else Modifier)
            .selectable(selected, onClick = onClick, role = Role.Tab)
            .padding(horizontal = ListRowPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val tileBg = themed?.tile?.toComposeColor() ?: scheme.primaryContainer
        Box(
            modifier = Modifier
                .size(ListIconBox)
                .clip(RoundedCornerShape(ListIconCorner))
                .background(tileBg),
            contentAlignment = Alignment.Center,
        ) {
            FridayGlyph(
                section.icon,
                themed?.ink?.toComposeColor() ?: scheme.onPrimaryContainer,
                size = ListIconSize,
                strokeWidth = LIST_STROKE,
            )
        }
        Spacer(Modifier.width(FridaySpacing.m))
        Text(
            text = stringResource(section.titleRes),
            modifier = Modifier.weight(1f),
            color = scheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        // The note is drawn in the error colour after the weighted title, so it sits against the
        // row's end.
        note?.let {
            Text(
                it,
                color = scheme.error,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Stores and restores the scroll position under the key way, for the section given by open.
 */
@Composable
internal fun KeepPlaceOnResize(page: SettingsPageState, scroll: ScrollState, memory: PaneMemory, twoPane: Boolean, open: SettingsSection, way: String) {
    // Lets the wait loop below read the current open section without restarting the effect when
    // open changes.
    val openNow = rememberUpdatedState(open)
    // Keyed on twoPane as well as scroll, so the collector restarts with the current mode after a
    // flip. drop(1) skips the value emitted when collection starts, so only real transitions to
    // rest are stored.
    LaunchedEffect(scroll, twoPane) {
        // Records the place each time a scroll comes to rest.
        snapshotFlow { scroll.isScrollInProgress }
            .distinctUntilChanged()
            .drop(1)
            .filter { inProgress -> !inProgress }
            .collect {
                // Positions taken while a query narrows the page are not stored.
                if (page.searching) return@collect
                // Two panes store the scroll value as an offset inside the section; one pane also
                // passes the page state with its offset.
                if (twoPane) memory.rememberInSection(way, scroll.value)
                else memory.rememberFromPage(way, scroll.value, page)
            }
    }

    // A remembered array survives recomposition without causing it. It starts at the first
    // composition's twoPane, so the first launch of the effect returns early and nothing is
    // restored on first show.
    val was = remember { BooleanArray(1) { twoPane } }
    LaunchedEffect(twoPane) {
        if (was[0] == twoPane) return@LaunchedEffect
        // Updated before the search check, so a flip during a search still records the new mode.
        was[0] = twoPane
        if (page.searching) return@LaunchedEffect
        val within = memory.inSectionFor(way)
        if (twoPane) {
            // Waits one frame so the new layout is measured before scrolling, because scrollTo
            // clamps to the current scroll range.
            withFrameNanos { }
            scroll.scrollTo(within)
        } else {
            // Waits frame by frame until the open section's anchor is laid out.
            repeat(ANCHOR_WAIT_FRAMES) {
                // offsetOf stays null until both the content column and the anchor are attached,
                // so each frame tries again.
                val top = page.offsetOf(sectionKey(openNow.value))
                if (top != null) {
                    // A section top of 1200 with 150 stored inside it scrolls to 1350.
                    scroll.scrollTo(top + within)
                    return@LaunchedEffect
                }
                // After ANCHOR_WAIT_FRAMES misses the loop ends and the scroll is left where it
                // was.
                withFrameNanos { }
            }
        }
    }
}

// How many frames a width change waits for the scroll anchor before giving up.
private const val ANCHOR_WAIT_FRAMES = 30
