/*
 * Renders a debug screen that lists launchable apps in per-profile sections under a header block
 * showing the app count, the full-query count, default-home status and two buttons.
 * AppsDebugScreen stacks that header over AppList, and overlays ActionList at the bottom whenever
 * a popup is supplied. AppList flattens the apps through rows() into header and item rows for a
 * LazyColumn. A tap reports the row's window bounds and the hosting View to onTap, a long press
 * goes to onLongPress, and choices in the popup go to onAction. All state comes from the caller;
 * the only local state is each row's last layout coordinates.
 */
package app.friday.debug

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.launcher.AppAction
import app.friday.core.model.LaunchableApp

/**
 * Temporary bare-bones apps screen: app rows grouped per profile (tap launches, long-press opens
 * the action list), plus a small action bar carrying Set-default and Back.
 */
@Composable
fun AppsDebugScreen(
    state: AppsUiState,
    popup: ActionPopup?,
    isDefaultHome: Boolean,
    onTap: (LaunchableApp, Rect, View) -> Unit,
    onLongPress: (LaunchableApp) -> Unit,
    onAction: (AppAction) -> Unit,
    onDismissPopup: () -> Unit,
    onSetDefaultHome: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A Box is used so the popup can be layered over the list; safeDrawingPadding keeps both out
    // of the system bars and cutouts.
    Box(
        modifier
            .fillMaxSize()
            .background(Cream)
            .safeDrawingPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            Column(
                Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                DebugText("P5 APPS DEBUG SCREEN", bold = true, size = 18)
                // Both counts are read straight from state, so the text updates whenever the
                // caller passes a new AppsUiState.
                DebugText(
                    "Temporary until P7. ${state.apps.size} apps, full queries this process: " +
                        "${state.fullQueries}",
                    size = 12,
                )
                DebugText(
                    if (isDefaultHome) "Default home: yes" else "Default home: no",
                    size = 12,
                )
                DebugButton("Set as default home", onSetDefaultHome)
                DebugButton("Back", onBack)
            }
            AppList(state, onTap, onLongPress)
        }
        // Declared after the Column, so it draws on top of the list, pinned to the bottom edge.
        // When popup is null nothing is shown, and closing it depends on the caller clearing popup
        // in response to onDismissPopup.
        popup?.let { ActionList(it, onAction, onDismissPopup, Modifier.align(Alignment.BottomCenter)) }
    }
}

@Composable
private fun AppList(
    state: AppsUiState,
    onTap: (LaunchableApp, Rect, View) -> Unit,
    onLongPress: (LaunchableApp) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The hosting view is handed to onTap together with the tapped row's bounds.
    val rowView = LocalView.current
    LazyColumn(modifier.fillMaxSize()) {
        // Keys must be unique across the list because LazyColumn rejects duplicates. Header keys
        // carry an "h:" prefix plus the full header text including the count, for example
        // "h:Personal: 12", so a header's key changes when its count changes.
        rows(state.apps).let { rows ->
            items(
                count = rows.size,
                key = { i ->
                    when (val row = rows[i]) {
                        is Row.Header -> "h:${row.text}"
                        is Row.Item -> row.app.key.encode()
                    }
                },
            ) { i ->
                when (val row = rows[i]) {
                    is Row.Header -> DebugText(
                        row.text,
                        Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        size = 13,
                        color = Ink,
                        alpha = 0.55f,
                    )

                    is Row.Item -> {
                        val app = row.app
                        // Each item keeps the latest coordinates reported by onGloballyPositioned,
                        // so the click handler can read the row's position at tap time without a
                        // new measurement.
                        val rowCoords = remember { mutableStateOf<LayoutCoordinates?>(null) }
                        // On click, the row's own window bounds are used only while its
                        // coordinates are still attached. Otherwise the handler falls back to the
                        // visible rectangle of the whole host view, so onTap always receives a
                        // Rect.
                        DebugText(
                            text = app.label,
                            modifier = Modifier
                                .fillMaxWidth()
                                .onGloballyPositioned { rowCoords.value = it }
                                .combinedClickable(
                                    role = Role.Button,
                                    onClick = {
                                        val r = rowCoords.value?.takeIf { it.isAttached }
                                            ?.boundsInWindow()?.toAndroidRect()
                                            ?: Rect().also { rowView.getGlobalVisibleRect(it) }
                                        onTap(app, r, rowView)
                                    },
                                    onLongClick = { onLongPress(app) },
                                    onLongClickLabel = "Open app actions",
                                )
                                .padding(horizontal = 20.dp, vertical = 14.dp),
                            alpha = if (app.isQuietModeProfile) PAUSED_ALPHA else 1f,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the app label followed by one row per action. A disabled action is drawn at PAUSED_ALPHA
 * and its clickable is disabled, so it never reaches onAction. Close only calls onDismiss.
 */
@Composable
private fun ActionList(
    popup: ActionPopup,
    onAction: (AppAction) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier
            .fillMaxWidth()
            .background(Ink)
            .padding(vertical = 8.dp),
    ) {
        DebugText(
            popup.app.label,
            Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            bold = true,
            size = 14,
            color = Cream,
        )
        popup.actions.forEach { action ->
            DebugText(
                text = action.label,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = action.enabled, role = Role.Button) { onAction(action) }
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                size = 16,
                color = Cream,
                alpha = if (action.enabled) 1f else PAUSED_ALPHA,
            )
        }
        DebugText(
            "Close",
            Modifier
                .fillMaxWidth()
                .clickable(role = Role.Button, onClick = onDismiss)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            size = 16,
            color = Cream,
            alpha = 0.8f,
        )
    }
}

/**
 * Opacity is applied by copying the colour with the given alpha, not through a graphics layer.
 * Size is read as sp, and bold maps to SemiBold.
 */
@Composable
private fun DebugText(
    text: String,
    modifier: Modifier = Modifier,
    bold: Boolean = false,
    size: Int = 15,
    color: Color = Ink,
    alpha: Float = 1f,
) {
    BasicText(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = color.copy(alpha = alpha),
            fontSize = size.sp,
            fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
        ),
    )
}

/**
 * Because clickable comes before padding in the modifier chain, the whole padded area is the touch
 * target, not just the text.
 */
@Composable
private fun DebugButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth()
            .background(Accent)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) { DebugText(label, bold = true) }
}

/** One section per profile, non-work profiles before work profiles, each headed by its name and
 *  app count. */
private fun rows(apps: List<LaunchableApp>): List<Row> =
    apps.groupBy { it.key.userSerial }.values
        .sortedBy { it.first().isWorkProfile }
        .flatMap { group ->
            val first = group.first()
            // groupBy never yields an empty group, so first() cannot throw, and the label is taken
            // from the first app alone. Sorting on the Boolean puts non-work groups before work
            // groups, and because the sort is stable, groups keep their first-seen order within
            // each side. The checks run top to bottom, so a paused group with serial 0 reads
            // "Profile 0 (paused)", not "Personal". A group with serial 10 that is neither work
            // nor paused reads "Profile 10".
            val header = when {
                first.isWorkProfile && first.isQuietModeProfile -> "Work profile (paused)"
                first.isWorkProfile -> "Work profile"
                first.isQuietModeProfile -> "Profile ${first.key.userSerial} (paused)"
                first.key.userSerial == 0L -> "Personal"
                else -> "Profile ${first.key.userSerial}"
            }
            // For example, a work group of three apps yields the header "Work profile: 3" followed
            // by three Item rows.
            listOf(Row.Header("$header: ${group.size}")) + group.map { Row.Item(it) }
        }

/**
 * The list holds headers and apps in one flat sequence, so AppList can index it and pick a key and
 * layout by type.
 */
private sealed interface Row {
    data class Header(val text: String) : Row
    data class Item(val app: LaunchableApp) : Row
}

/** Reduced opacity for paused-profile rows and disabled actions. */
private const val PAUSED_ALPHA = 0.4f

/**
 * Cream is the screen background and the popup text colour, Ink is the default text colour and the
 * popup background, and Accent fills DebugButton.
 */
private val Cream = Color(0xFFFFF2D4)
private val Ink = Color(0xFF15171C)
private val Accent = Color(0xFFD9541E)
