/*
 * Draws a bottom sheet for choosing apps, laid over a dimming scrim. AppsSheet filters the app
 * rows by the trimmed query and splits them into two groups. It then places a Scrim and a
 * bottom-anchored Sheet inside one Box. The sheet's content stacks a header, a mode pill, a search
 * field and a lazy list of the groups. Both the back key and a tap on the scrim call closeSheet.
 */
package app.friday.feature.focus.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun Scrim(look: FocusLook, onClose: () -> Unit) {
    // A tap anywhere dismisses the sheet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = look.alpha.scrim))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose,
            ),
    )
}

@Composable
fun Sheet(
    look: FocusLook,
    modifier: Modifier,
    handle: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The no-op clickable with no indication handles taps inside the sheet, so they don't reach
    // the Scrim beneath and close it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(look.shapes.sheet)
            .background(look.colors.surfaceHi)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            )
            .padding(
                horizontal = look.space.lg,
                vertical = if (handle) look.space.lg else look.space.xl,
            ),
    ) {
        // Without the handle, the vertical padding grows from lg to xl to make up for the missing
        // 40 by 5 dp bar.
        if (handle) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = look.space.lg)
                    .size(40.dp, 5.dp)
                    .clip(CircleShape)
                    .background(look.colors.onSurface.copy(alpha = look.alpha.scrim)),
            )
        }
        content()
    }
}

@Composable
fun AppsSheet(ui: FocusUi.Setup, look: FocusLook, frame: FocusFrame, actions: FocusActions) {
    BackHandler(onBack = actions.closeSheet)
    // This flag picks the header wording in appsSheetContent: an allow-list title when true, a
    // block-list title when false.
    val only = ui.draft.choice.apps
    val query = ui.query.trim()
    // A query that is blank after trimming keeps every row. Any other query keeps rows whose label
    // contains it, ignoring case.
    val shown = ui.apps.filter { query.isEmpty() || it.label.contains(query, ignoreCase = true) }
    // The allowed set as it was when the sheet opened; it decides the grouping.
    val opened = remember { ui.draft.allowed }
    // The remember call has no key, so toggling an app while the sheet is open leaves its row in
    // the group it started in. Rows regroup only after the sheet leaves composition and opens
    // again.
    val allowed = shown.filter { opened.contains(it.packageName) }
    val others = shown.filter { !opened.contains(it.packageName) }
    Box(modifier = Modifier.fillMaxSize()) {
        Scrim(look, actions.closeSheet)
        Sheet(
            look,
            Modifier
                .align(Alignment.BottomCenter)
                .height(appsSheetHeight(frame))
                .testTag("focusAppsSheet"),
        ) {
            appsSheetContent(look, only, actions, ui, allowed, others, frame)
        }
    }
}

/** The apps sheet's height — a large fraction of the frame, but never more than it holds. */
private fun appsSheetHeight(frame: FocusFrame): androidx.compose.ui.unit.Dp {
    // The result is the larger of 320 and 70% of the frame, then capped by the height above the
    // keyboard, so the cap wins over the 320 floor. With a frame of 800 and a keyboard of 300, 560
    // is capped to 500. With a frame of 400 and no keyboard, the result is 320. With a frame of
    // 600 and a keyboard of 350, the result is 250.
    val kbd = imeBottom(frame)
    val available = (frame.heightDp - kbd).roundToInt()
    return max(320, (frame.heightDp * 0.7f).roundToInt()).coerceAtMost(available).dp
}

@Composable
private fun BoxScope.appsSheetContent(
    look: FocusLook,
    only: Boolean,
    actions: FocusActions,
    ui: FocusUi.Setup,
    allowed: List<AppRow>,
    others: List<AppRow>,
    frame: FocusFrame,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = look.space.sm, bottom = look.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            AuraText(
                if (only) "Allowed apps" else "Apps to block",
                look.type.subhead.copy(fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp),
                look.colors.onSurface,
            )
            AuraText(
                if (only) {
                    "Your laptop can open only these."
                } else {
                    "The names blocked on your computer for this session."
                },
                look.type.label,
                look.colors.onSurfaceDim,
                modifier = Modifier.padding(top = look.space.xs),
            )
        }
        // The pill's only action is flipList, which is passed straight through.
        ModePill(look, Icons.Rounded.ChevronRight, "All up.", actions.flipList)
    }
    SearchField(
        look,
        ui.search(
            query = ui.query,
            onQuery = actions.setQuery,
            modifier = Modifier.padding(bottom = look.space.md),
        ),
    )
    appsSheetList(look, ui, allowed, others, frame)
}

@Composable
private fun BoxScope.appsSheetList(
    look: FocusLook,
    ui: FocusUi.Setup,
    allowed: List<AppRow>,
    others: List<AppRow>,
    frame: FocusFrame,
) {
    val fade = AuraRole.SURFACE.edgeFade(scrolled = true)
    // This is the same gutter-plus-56 sum that the list uses as bottom content padding, rounded to
    // whole dp for the edge fade.
    val bottomPad = (frame.gutterDp.dp + 56.dp).value.roundToInt()
    Columns {
        column { nav, card ->
            Box(modifier = Modifier.fillMaxSize()) {
                LazyColumn(
                    state = nav?.list ?: rememberLazyListState(),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = frame.gutterDp.dp + 56.dp),
                ) {
                    // The Allowed group is emitted only when it has rows.
                    if (allowed.isNotEmpty()) {
                        item { AppGroup(look, "Allowed", allowed, ui.contexts) { ctx, pkg -> card(ctx, pkg) } }
                    }
                    item {
                        // The second group is always emitted, even when others is empty. It is
                        // titled "Not allowed" when no row is allowed, and "Everything else"
                        // otherwise.
                        AppGroup(look, if (allowed.isEmpty()) "Not allowed" else "Everything else", others, ui.contexts) {
                            ctx, pkg -> card(ctx, pkg)
                        }
                    }
                }
                // The after flag is true only when the list reports it has scrolled. The before
                // flag is true once morph reaches 1 or the list can scroll backward.
                edging(look, fade, up = 0.dp, down = bottomPad.dp, after = nav?.list?.isScrolled == true, before = ui.morph >= 1f || nav?.list?.canScrollBackward == true)
            }
        }
    }
}
