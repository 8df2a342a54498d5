/*
 * Builds the blocking part of settings and the disclosure shown before system settings are opened.
 * BlockingRows reads the health and labels held by a BlockingFlow and hands row taps back to that
 * flow's callbacks. BlockingDisclosure picks a centred panel or a full-screen pane by window
 * width, and both routes end in DisclosureContent, which chooses the title, body and buttons from
 * the BlockingPage. Every copy string is looked up by key in the blocker copy labels map.
 * blockingSettingsIntent turns a notification flag, of the kind the disclosure buttons pass to
 * onContinue and onOpen, into a system settings Intent.
 */
package app.friday.feature.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.blocker.FridayAccessibilityService
import app.friday.core.config.BlockerCopy
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayPaneBox
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.pageMargin
import app.friday.core.designsystem.sheetRadius
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextAction
import java.util.Locale

/**
 * Shows three setting rows: the first two take their text from the blocker copy through
 * flow.label, while the known-limits row uses string resources and is marked as opening a page.
 */
@Composable
internal fun BlockingRows(
    flow: BlockingFlow,
    onOpenKnownLimits: () -> Unit,
) {
    val health = flow.health
    // The summary key follows the accessibility health: On gives "outsideOn" when defaultHome is
    // true and "helpHome" when it is false, the two other named states have their own keys, and
    // any remaining state falls back to "outsideOff".
    val accessibilityValue =
        when (health.a11y) {
            AccessibilityHealth.On ->
                flow.label(if (health.defaultHome) "outsideOn" else "helpHome")
            AccessibilityHealth.BlockedByAdvancedProtection ->
                flow.label("outsideAPM")
            AccessibilityHealth.GrantedNotRunning ->
                flow.label("outsidePaused")
            else -> flow.label("outsideOff")
        }
    SettingItem("outside_locks") {
        // Under Advanced Protection the service can't be turned on, so the row has no action.
        SettingRow(
            title = flow.label("outsideLocks"),
            summary = accessibilityValue,
            onClick =
                if (health.a11y == AccessibilityHealth.BlockedByAdvancedProtection) {
                    null
                } else {
                    flow.openDisclosure
                },
        )
    }
    SettingItem("what_can_see") {
        SettingRow(
            title = flow.label("whatCanSee"),
            onClick = flow.openReadOnly,
        )
    }
    SettingItem("known_limits") {
        SettingRow(
            title = stringResource(R.string.known_limits_title),
            summary = stringResource(R.string.known_limits_summary),
            onClick = onOpenKnownLimits,
            opens = true,
        )
    }
}

/**
 * Lists the blocker's known limits from the configured blocker copy.
 */
@Composable
internal fun KnownLimitsPage(deps: SettingsDeps) {
    val labels = deps.config.presence.blocker.copy.labels
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(
                    top = FridaySpacing.l,
                    bottom = FridaySpacing.xxl,
                ),
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.l),
    ) {
        // The four keys are shown in this fixed order, and Map.getValue throws
        // NoSuchElementException if the configured copy lacks any one of them.
        for (key in listOf("helpPip", "helpSplitScreen", "helpAudio", "helpProfiles")) {
            Text(
                text = labels.getValue(key),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * Debug-only controls: short blocker timers and an override for the reported
 * blocking health.
 */
@Composable
internal fun DebugBlocking(deps: SettingsDeps) {
    // Nothing is drawn unless blocker, blockerHealth and debug are all non-null; debug is only
    // checked for null and is not otherwise used here.
    val blocker = deps.blocker ?: return
    val source = deps.blockerHealth ?: return
    if (deps.debug == null) return
    // Collected with lifecycle awareness, so the summary recomposes whenever the blocker state
    // changes.
    val shortTimers by blocker.state.collectAsStateWithLifecycle()
    SettingRow(
        title = "Short timers",
        summary = shortTimers.shortTimers.toString(),
        onClick = { blocker.setShortTimers(!shortTimers.shortTimers) },
    )
    // One row per AccessibilityHealth entry, so a new enum value gets its own override row with no
    // change here.
    for (health in AccessibilityHealth.entries) {
        SettingRow(
            title = "Blocking health: $health",
            onClick = { source.debugOverride(health) },
        )
    }
    // Passing null to debugOverride is the row titled for going back to the actual health.
    SettingRow(
        title = "Use actual blocking health",
        onClick = { source.debugOverride(null) },
    )
}

/**
 * Dialog that explains accessibility or notification access before the
 * system settings are opened. Wide windows show it as a centred panel over a
 * scrim; other windows show it as a full-screen pane.
 */
@Composable
internal fun BlockingDisclosure(
    page: BlockingPage,
    labels: BlockerCopy,
    onDismiss: () -> Unit,
    onContinue: (Boolean) -> Unit,
    onOpen: (Boolean) -> Unit,
) {
    // Turning off the platform default width lets the content span the whole window, and turning
    // off decorFitsSystemWindows lets it draw under the system bars; insets are then applied by
    // the panel or by DisclosureContent.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
    ) {
        // In the wide case the window itself stays transparent and the panel draws its own scrim;
        // otherwise the window is filled with the page background so the full-screen pane has no
        // see-through edges.
        if (currentWindow.kind.wide) {
            EdgeToEdgeDialogWindow(Color.Transparent)
            DisclosurePanel(
                page = page,
                labels = labels,
                onDismiss = onDismiss,
                onContinue = onContinue,
                onOpen = onOpen,
                insets = WindowInsets.safeDrawing,
            )
        } else {
            EdgeToEdgeDialogWindow(MaterialTheme.colorScheme.background)
            FridayPaneBox {
                DisclosureContent(
                    page = page,
                    labels = labels,
                    onDismiss = onDismiss,
                    onContinue = onContinue,
                    onOpen = onOpen,
                    insets = WindowInsets.safeDrawing,
                )
            }
        }
    }
}

/**
 * Centres DisclosureContent as a card over a scrim at half opacity; the safe-drawing insets and
 * sheetLift padding are applied on the backdrop, so the card itself gets zero insets.
 */
@Composable
internal fun DisclosurePanel(
    page: BlockingPage,
    labels: BlockerCopy,
    onDismiss: () -> Unit,
    onContinue: (Boolean) -> Unit,
    onOpen: (Boolean) -> Unit,
    insets: WindowInsets,
) {
    // The backdrop is taken out of focus traversal and takes taps with no ripple, so a tap beside
    // the card does nothing; closing goes through onDismissRequest or the "notNow" action.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = PANEL_SCRIM))
                .focusProperties { canFocus = false }
                // Swallows taps on the backdrop.
                .clickable(interactionSource = null, indication = null, onClick = {})
                .windowInsetsPadding(insets)
                .padding(FridayWide.sheetLift),
        contentAlignment = Alignment.Center,
    ) {
        DisclosureContent(
            page = page,
            labels = labels,
            onDismiss = onDismiss,
            onContinue = onContinue,
            onOpen = onOpen,
            insets = WindowInsets(0, 0, 0, 0),
            panel = true,
        )
    }
}

/** Makes a Compose Dialog's window match Compose's edge-to-edge canvas. */
@Composable
private fun EdgeToEdgeDialogWindow(pageColor: Color) {
    // SideEffect reruns after every successful recomposition, so the window settings are reapplied
    // if pageColor changes between the wide and full-screen cases.
    val view = LocalView.current
    SideEffect {
        // Inside a Compose Dialog the parent of the local view provides the dialog's window; if it
        // does not, the effect does nothing.
        val dialogWindow = (view.parent as? DialogWindowProvider)?.window ?: return@SideEffect
        WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
        // The window background takes the page colour, so the transparent wide case shows the
        // Compose scrim instead of a window backdrop.
        dialogWindow.setBackgroundDrawable(ColorDrawable(pageColor.toArgb()))
        // A transparent window must not add the platform's dim behind it.
        if (pageColor.alpha == 0f) {
            @Suppress("DEPRECATION")
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialogWindow.statusBarColor = android.graphics.Color.TRANSPARENT
        // Compose draws behind the navigation bar; clearing contrast keeps the
        // three-button scrim off the controls.
        dialogWindow.navigationBarColor = android.graphics.Color.TRANSPARENT
        dialogWindow.isNavigationBarContrastEnforced = false
        val attributes = dialogWindow.attributes
        // Short-edges cutout mode lets the window extend into display cutouts on the short edges,
        // matching the edge-to-edge content.
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The attributes are assigned back because changes to the copied LayoutParams only take
        // effect once set on the window.
        dialogWindow.attributes = attributes
        // Above 0.5 luminance the bars are marked light and get dark icons: Color.Transparent has
        // zero RGB, so its luminance is 0 and the icons stay light.
        val light = pageColor.luminance() > LIGHT_PAGE_LUMINANCE
        val controller = WindowCompat.getInsetsController(dialogWindow, view)
        controller.isAppearanceLightStatusBars = light
        controller.isAppearanceLightNavigationBars = light
    }
}

private const val LIGHT_PAGE_LUMINANCE = 0.5f
private const val PANEL_SCRIM = 0.5f

/**
 * With panel true the content is a rounded card of capped width that sizes to its text; with panel
 * false it fills the window and pads itself by the given insets.
 */
@Composable
internal fun DisclosureContent(
    page: BlockingPage,
    labels: BlockerCopy,
    onDismiss: () -> Unit,
    onContinue: (Boolean) -> Unit,
    onOpen: (Boolean) -> Unit,
    insets: WindowInsets,
    modifier: Modifier = Modifier,
    panel: Boolean = false,
) {
    val context = LocalContext.current
    val l = labels.labels
    // The two flags split the pages into four cases: RestrictedNotifications sets both, giving the
    // "restrictedTitle" heading, the "restrictedSteps" text and the App info and open buttons,
    // with onOpen receiving true.
    val notification =
        page == BlockingPage.Notifications ||
            page == BlockingPage.RestrictedNotifications
    val restricted =
        page == BlockingPage.RestrictedAccessibility ||
            page == BlockingPage.RestrictedNotifications
    // restricted is tested first, so a restricted notification page uses the restricted title, not
    // "notificationOffer".
    val title =
        when {
            restricted -> "restrictedTitle"
            notification -> "notificationOffer"
            else -> "disclosureTitle"
        }
    // Opens this app's App info screen.
    val openAppInfo: () -> Unit = {
        context.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}"),
            ),
        )
    }
    // In a panel the card takes taps without effect and out of focus traversal, so they are not
    // handled as taps on the backdrop behind it.
    val surface =
        if (panel) {
            modifier
                .widthIn(max = FridayWide.sheet)
                .fillMaxWidth()
                .focusProperties { canFocus = false }
                .clickable(interactionSource = null, indication = null, onClick = {})
        } else {
            modifier.fillMaxSize()
        }
    // Panel buttons are capped at the pill width and centred; full-screen buttons span the full
    // content width.
    val button =
        if (panel) {
            Modifier
                .widthIn(max = FridayWide.pillButton)
                .fillMaxWidth()
        } else {
            Modifier.fillMaxWidth()
        }
    val shape: Shape = if (panel) RoundedCornerShape(sheetRadius) else RectangleShape
    Surface(
        modifier = surface,
        shape = shape,
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier =
                if (panel) {
                    Modifier
                } else {
                    Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(insets)
                },
            verticalArrangement = Arrangement.Top,
        ) {
            // Weighted with fill in the full-screen pane, this scroll area takes all free height
            // and keeps the buttons at the bottom; in the panel fill is off, so the card shrinks
            // to its text yet the body still scrolls when too tall.
            Column(
                modifier =
                    Modifier.weight(1f, fill = !panel).fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = pageMargin)
                        .padding(
                            top = if (panel) FridaySpacing.xl else FridaySpacing.xxl,
                            bottom = FridaySpacing.l,
                        ),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            ) {
                Text(
                    text = l.getValue(title),
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier =
                        Modifier
                            .padding(bottom = FridaySpacing.s)
                            .semantics { heading() },
                )
                // The body follows the same order as the title: restricted steps first, then the
                // notification line, and otherwise three disclosure items in a fixed order.
                when {
                    restricted -> {
                        DisclosureText(l.getValue("restrictedSteps"))
                    }
                    notification -> {
                        DisclosureItem(l.getValue("notificationDisclosure"))
                    }
                    else -> {
                        for (key in listOf("disclosureSees", "disclosureUses", "disclosureShares")) {
                            DisclosureItem(l.getValue(key))
                        }
                    }
                }
            }
            Column(
                modifier =
                    Modifier.fillMaxWidth()
                        .padding(horizontal = pageMargin)
                        .padding(bottom = FridaySpacing.l),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.s),
                horizontalAlignment = if (panel) Alignment.CenterHorizontally else Alignment.Start,
            ) {
                // Restricted pages offer App info first and the settings screen second; ReadOnly
                // gets no primary button; every other page gets "agree", which reports the
                // notification flag to onContinue.
                if (restricted) {
                    PrimaryButton(l.getValue("appInfo"), openAppInfo, button)
                    SecondaryButton(l.getValue("open"), { onOpen(notification) }, button)
                } else if (page != BlockingPage.ReadOnly) {
                    PrimaryButton(
                        l.getValue("agree"),
                        { onContinue(notification) },
                        button,
                    )
                }
                // "notNow" is shown on every page and centred even when the other buttons are
                // start-aligned.
                TextAction(
                    text = l.getValue("notNow"),
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}

@Composable
private fun DisclosureText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onBackground,
    )
}

@Composable
private fun DisclosureItem(line: String) {
    // A line of the form "Label: text" shows the label in bold above the text.
    val separator = line.indexOf(':')
    // A separator index of -1 (no colon) or 0 (colon first, so an empty label) falls back to plain
    // text.
    if (separator <= 0) {
        DisclosureText(line)
        return
    }
    // Only the first colon splits the line: "Label: more: text" gives the label "Label" and the
    // body "More: text".
    val title = line.substring(0, separator).trim()
    val body = line.substring(separator + 1).trim()
    // Locale.ROOT keeps the capital first letter the same on every device locale, so a lowercase
    // body such as "text" becomes "Text".
    val sentenceBody = body.replaceFirstChar { it.uppercase(Locale.ROOT) }
    // Merged so label and text are read as one item.
    Column(
        modifier = Modifier.semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
    ) {
        Text(
            text = title,
            style = FridayType.bodyStrong,
            color = MaterialTheme.colorScheme.onBackground,
        )
        DisclosureText(sentenceBody)
    }
}

/**
 * System settings screen where the user turns on the notification listener
 * or the accessibility service.
 */
fun blockingSettingsIntent(context: Context, notification: Boolean): Intent =
    when {
        // From Android 11 (API 30) the detail screen is opened for the listener component, which
        // is named by a class-name string that the compiler does not check.
        notification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS)
                .putExtra(
                    Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                    ComponentName(
                        context.packageName,
                        "app.friday.core.notifications.FridayNotificationListener",
                    ).flattenToString(),
                )
        // Below API 30 only the general notification listener list is available.
        notification ->
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        else ->
            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .putExtra(
                    ":settings:fragment_args_key",
                    ComponentName(context, FridayAccessibilityService::class.java).flattenToString(),
                )
    }
