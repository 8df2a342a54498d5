/*
 * Runs the lock screen's emergency-pass request and turns its outcomes into Compose state.
 * lockGrant raises the granting flag and passes grantPass a prompt from the blocker, plus one
 * callback for each outcome: no emergency, granted, freed and result. The granting flag is cleared
 * on every exit. Both show helpers close the sheet and put a label from labels into the speech
 * bubble; the granted path also plays a relief reaction and starts hopping.
 */
package app.friday.feature.lock

import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.MutableState

import app.friday.core.blocker.Blocker
import app.friday.core.character.CharacterState
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ReactionId
import app.friday.core.launcher.AppLauncher
import app.friday.core.model.LaunchableApp

/**
 * The lock screen's emergency-pass flow. Flags `granting` while the hold is in flight and surfaces
 * the outcome in the speech bubble.
 */
internal suspend fun lockGrant(
    now: Boolean,
    settings: BlockerConfig,
    granting: MutableState<Boolean>,
    blocker: Blocker,
    packageName: String,
    reason: String,
    labels: Map<String, String>,
    sheet: MutableState<Boolean>,
    bubble: MutableState<String>,
    character: CharacterState,
    hopping: MutableState<Boolean>,
    freed: MutableState<Boolean>,
    app: LaunchableApp?,
    onBack: () -> Unit,
    launcher: AppLauncher,
    view: View,
    bounds: MutableState<Rect?>,
) {
    setGranting(granting, true)
    try {
        grantPass(
            now = now,
            motion = settings.motion,
            prompt = grantPassPrompt(blocker, packageName, reason),
            onNoEmergency = {
                showNoEmergency(labels, sheet, granting, bubble)
            },
            onEmergencyGranted = {
                showEmergencyGranted(labels, settings, character, sheet, bubble, hopping)
            },
            onFreed = { markFreed(freed) },
            onResult = grantPassResult(app, onBack, launcher, view, bounds),
        )
    } finally {
        // Runs even when grantPass throws or the coroutine is cancelled, so granting cannot stay
        // true after this call.
        setGranting(granting, false)
    }
}

private fun showNoEmergency(
    labels: Map<String, String>,
    sheet: MutableState<Boolean>,
    granting: MutableState<Boolean>,
    bubble: MutableState<String>,
) {
    setSheetOpen(sheet, false)
    setGranting(granting, false)
    // getValue throws NoSuchElementException when labels lacks this key, and the emergencyGranted
    // lookup below does the same.
    setBubble(bubble, labels.getValue("noEmergency"))
}

private fun showEmergencyGranted(
    labels: Map<String, String>,
    settings: BlockerConfig,
    character: CharacterState,
    sheet: MutableState<Boolean>,
    bubble: MutableState<String>,
    hopping: MutableState<Boolean>,
) {
    setSheetOpen(sheet, false)
    val tmpl = labels.getValue("emergencyGranted")
    // With passMin = 15 this is "15 min", so a template "Pass for {dur}" becomes "Pass for 15
    // min"; every {dur} is replaced, and a template without one is shown unchanged.
    val minutes = "${settings.emergency.passMin} min"
    setBubble(bubble, tmpl.replace("{dur}", minutes))
    character.react(ReactionId("relief"))
    // Nothing in this file sets hopping back to false.
    setHopping(hopping, true)
}

private fun markFreed(freed: MutableState<Boolean>) {
    setFreed(freed, true)
}
