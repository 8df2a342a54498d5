/*
 * Renders an emergency-pass sheet in which the user types a reason and then presses and holds a
 * button until a timed bar fills, which passes the trimmed reason to onGrant. EmergencySheet keeps
 * the reason text, the fill progress and the running coroutine job as remembered state. startHold
 * launches a per-frame loop that asks EmergencyHold for progress and completion. stopHold runs on
 * release, key-up, pause, back and cancel, and resets everything unless the bar has already
 * reached 1. FocusEmergencyForm wraps the sheet with the painted look and a caller-given note, and
 * LockText and SheetNote are small themed text helpers.
 */
package app.friday.feature.lock

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.pageMargin
import app.friday.core.designsystem.rememberFocusTrap
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Reason + hold-to-confirm emergency pass. [note], when given, replaces the
 * standard emergency note.
 */
@Composable
fun EmergencySheet(
    config: BlockerConfig,
    left: Int,
    onCancel: () -> Unit,
    onGrant: (reason: String) -> Unit,
    onProgress: (Float) -> Unit = {},
    onHoldCancel: (Float) -> Unit = {},
    nowMillis: () -> Long = System::currentTimeMillis,
    bottomInset: Dp = 0.dp,
    look: EmergencyLook = EmergencyLook.Plain,
    note: String? = null,
) {
    val labels = config.copy.labels
    // Holds the raw, untrimmed text; validity and the granted reason both use the trimmed form, so
    // leading or trailing spaces never count toward the minimum.
    var reason by remember { mutableStateOf("") }
    var progress by remember { mutableFloatStateOf(0f) }
    // Derived from progress so the text field locks as soon as the bar starts to fill and unlocks
    // when stopHold resets it to 0.
    val holding by remember { derivedStateOf { progress > 0f } }
    val scope = rememberCoroutineScope()
    // Keyed on holdMs, so a config change with a different duration builds a fresh EmergencyHold
    // and any started state is dropped.
    val hold = remember(config.emergency.holdMs) { EmergencyHold(config.emergency.holdMs) }
    var job by remember { mutableStateOf<Job?>(null) }
    val trimmedReason = reason.trim()
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Needs at least one pass left and a trimmed length inside the configured bounds; with a
    // minimum of 10, "  hi  " trims to 2 characters and fails.
    val valid = left > 0 &&
        trimmedReason.length >= config.emergency.reasonMinChars &&
        trimmedReason.length <= config.emergency.reasonMaxChars

    // The hold job outlives a single composition; read the reason and the
    // callbacks through updated state so they stay current.
    val currentReason by rememberUpdatedState(trimmedReason)
    val currentOnGrant by rememberUpdatedState(onGrant)
    val currentOnProgress by rememberUpdatedState(onProgress)
    val currentOnHoldCancel by rememberUpdatedState(onHoldCancel)

    // Once progress hits 1 the grant has fired, so a later release must not wipe the full bar or
    // report a cancelled hold.
    val stopHold: () -> Unit = {
        if (progress < 1f) {
            val releasedAt = progress
            // Read before cancel() because cancelling makes isActive false; only a hold that had
            // filled part of the bar reports, for example onHoldCancel(0.4) when released at 0.4.
            val wasRunning = job?.isActive == true && releasedAt > 0f
            job?.cancel()
            job = null
            hold.cancel()
            progress = 0f
            currentOnProgress(0f)
            if (wasRunning) currentOnHoldCancel(releasedAt)
        }
    }

    // Leaving composition stops the loop and reports 0 progress, but does not call onHoldCancel.
    DisposableEffect(Unit) {
        onDispose {
            job?.cancel()
            hold.cancel()
            currentOnProgress(0f)
        }
    }
    // Ends any hold when the screen pauses, so the bar cannot complete while the app is in the
    // background.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        stopHold()
    }
    // Stops the hold before cancelling, so no grant can arrive after the user backs out.
    BackHandler {
        stopHold()
        onCancel()
    }

    val trap = rememberFocusTrap()
    // Shared by indication and focusable so that focus state from the focusable drives the visual
    // indication.
    val holdInteractionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .focusTrap(trap)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = pageMargin,
                top = FridaySpacing.m,
                end = pageMargin,
                bottom = FridaySpacing.l + bottomInset,
            ),
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // grab pill
        Spacer(
            Modifier
                .size(36.dp, 4.dp)
                .background(
                    FridayTheme.palette.color(ColorRole.Ink).copy(alpha = 0.2f),
                    RoundedCornerShape(2.dp),
                ),
        )
        BasicText(
            text = labels.getValue("emergencyTitle"),
            style = FridayType.title.copy(
                color = FridayTheme.palette.color(ColorRole.Ink),
                textAlign = TextAlign.Center,
            ),
        )
        SheetNote(labels.getValue("emergencyIntro"))
        FridayTextField(
            value = reason,
            onValueChange = { reason = it.take(config.emergency.reasonMaxChars) },
            placeholder = labels.getValue("reasonHint"),
            counter = "${reason.length}/${config.emergency.reasonMaxChars}",
            enabled = left > 0 && !holding,
            minLines = 2,
            maxLines = 3,
            modifier = Modifier.testTag("emergencyReason"),
            colors = look.field,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
                keyboard?.hide()
            }),
        )

        // Hold-to-confirm: press and hold (or space/enter) fills the bar and
        // grants when complete; releasing early cancels. The custom
        // accessibility action starts the hold.
        val startHold: () -> Unit = {
            if (valid && job?.isActive != true && progress < 1f) {
                focusManager.clearFocus()
                keyboard?.hide()
                hold.start(nowMillis())
                // Each frame samples the clock, publishes progress and checks completion; on
                // completion it grants with the latest trimmed reason through updated state and
                // exits, leaving progress at its final value.
                job = scope.launch {
                    while (true) {
                        val now = nowMillis()
                        progress = hold.progress(now)
                        currentOnProgress(progress)
                        if (hold.complete(now)) {
                            currentOnGrant(currentReason)
                            break
                        }
                        // Suspends until the next frame, so progress updates at most once per
                        // frame.
                        withFrameNanos { }
                    }
                }
            }
        }
        // Progress is read inside derivedStateOf, so the label follows the bar without progress in
        // the remember keys; the left == 0 case is checked first and wins over the others.
        val label by remember(left, valid, labels, config.emergency.holdMs) {
            derivedStateOf {
                when {
                    left == 0 -> labels.getValue("noEmergency")
                    progress > 0f -> {
                        // Remaining seconds are rounded up: with holdMs 3000 and progress 0.5,
                        // 1500 / 1000 gives 1.5, which shows as 2.
                        val sec = ceil(((1f - progress) * config.emergency.holdMs) / 1000f)
                            .toInt()
                        labels.getValue("keepHolding").replace("{n}", sec.toString())
                    }
                    !valid -> labels.getValue("tellWhy")
                    else -> labels.getValue("hold")
                }
            }
        }
        val deep = FridayTheme.palette.color(look.holdFill)
        val fill = FridayTheme.palette.color(look.holdProgress).copy(alpha = 0.16f)
        Box(
            Modifier
                .testTag("emergencyHold")
                .fillMaxWidth()
                .heightIn(min = FridayDimens.buttonHeight)
                .clip(CircleShape)
                .background(deep.copy(alpha = if (valid) 1f else 0.4f))
                .drawBehind {
                    // Declared after background, so this tinted strip draws over the base color,
                    // from the left edge to progress times the width.
                    drawRect(
                        color = fill,
                        size = Size(size.width * progress, size.height),
                    )
                }
                .semantics {
                    contentDescription = label
                    role = Role.Button
                    if (!valid) disabled()
                    // Exposes the current fill as a 0..1 progress value to accessibility services.
                    progressBarRangeInfo = ProgressBarRangeInfo(progress, 0f..1f)
                    customActions = listOf(
                        CustomAccessibilityAction(labels.getValue("holdAccessibility")) {
                            startHold()
                            // Reports the action as handled only when the form is valid, which
                            // matches when startHold can actually start.
                            valid
                        },
                    )
                }
                .onKeyEvent { event ->
                    if (event.key == Key.Spacebar || event.key == Key.Enter) {
                        // Any event for these keys other than KeyDown, such as KeyUp, stops the
                        // hold; returning true consumes both keys so they trigger no other
                        // handling.
                        if (event.type == KeyEventType.KeyDown) startHold() else stopHold()
                        true
                    } else {
                        false
                    }
                }
                .indication(holdInteractionSource, FridayIndication(CircleShape))
                .focusable(enabled = valid, interactionSource = holdInteractionSource)
                .pointerInput(valid) {
                    // pointerInput is keyed on valid, so the gesture detector restarts when
                    // validity changes and installs no handler while the form is invalid.
                    if (valid) {
                        awaitEachGesture {
                            awaitFirstDown()
                            startHold()
                            // Returns on a normal up or on a cancelled gesture, so both paths
                            // reach stopHold.
                            waitForUpOrCancellation()
                            stopHold()
                        }
                    }
                }
                .padding(horizontal = FridaySpacing.xl, vertical = FridaySpacing.m),
            contentAlignment = Alignment.Center,
        ) {
            BasicText(
                text = label,
                style = FridayType.label.copy(
                    color = FridayTheme.palette.color(look.holdInk),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                ),
            )
        }

        // The elvis binds looser than the replace chain, so a given note is shown as is and only
        // the default label gets placeholders filled; with left 2, maxPerDay 3 and passMin 15, {n}
        // becomes "2 " plus the allowance label with its own {n} set to 3, and {dur} becomes "15
        // min".
        SheetNote(
            note ?: labels.getValue("emergencyNote")
                .replace("{n}", "$left " + labels.getValue("emergencyAllowance").replace("{n}", config.emergency.maxPerDay.toString()))
                .replace("{dur}", "${config.emergency.passMin} min"),
        )
        // Stops any hold before cancelling, the same order the back handler uses.
        TextAction(labels.getValue("neverMind"), {
            stopHold()
            onCancel()
        })
    }
}

@Composable
fun FocusEmergencyForm(
    config: BlockerConfig,
    left: Int,
    note: String,
    onCancel: () -> Unit,
    onGrant: (reason: String) -> Unit,
    bottomInset: Dp = 0.dp,
) {
    // Leaves onProgress, onHoldCancel and nowMillis at their defaults, so this form reports only
    // grant and cancel.
    EmergencySheet(
        config = config,
        left = left,
        onCancel = onCancel,
        onGrant = onGrant,
        bottomInset = bottomInset,
        look = EmergencyLook.Painted,
        note = note,
    )
}

@Composable
fun LockText(text: String, modifier: Modifier = Modifier, heading: Boolean = false) {
    val type = FridayType
    // heading selects the title style, otherwise body; both use the ink color.
    BasicText(
        text = text,
        modifier = modifier,
        style = (if (heading) type.title else type.body).copy(
            color = FridayTheme.palette.color(ColorRole.Ink),
        ),
    )
}

@Composable
private fun SheetNote(text: String) {
    // Secondary text in the muted color, centered, used for the intro and the pass note.
    BasicText(
        text = text,
        style = FridayType.bodySmall.copy(
            color = FridayTheme.palette.color(ColorRole.Muted),
            textAlign = TextAlign.Center,
        ),
    )
}
