package app.friday.feature.focus.screen

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.OnUnhandledKey
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.rememberFocusTrap
import app.friday.feature.focus.R
import java.time.Instant

@Composable
fun NumberKeys(
    till: Instant?,
    now: Instant,
    clock: FocusClock,
    look: FocusLook,
    frame: FocusFrame,
    actions: FocusActions,
) {
    // Back closes the sheet without applying the typed number.
    BackHandler(onBack = actions.closeSheet)
    val trap = rememberFocusTrap()
    // Hardware keyboard: digits feed the keypad, Backspace deletes; modifier shortcuts pass through.
    OnUnhandledKey { event: KeyEvent ->
        val character = event.unicodeChar.takeIf { it > 0 }?.toChar()
        val shortcut = event.isCtrlPressed || event.isAltPressed || event.isMetaPressed
        val delete = event.keyCode == KeyEvent.KEYCODE_DEL
        val digit = character?.takeIf { it in '0'..'9' && !shortcut }
        // Anything but a plain digit or Backspace returns false and passes on, so
        // Ctrl/Alt/Meta+digit still reaches other shortcut handlers.
        if (digit == null && !delete) return@OnUnhandledKey false
        // Both the down and up events of a digit or Backspace are consumed, but only the down
        // event acts, so each press types once.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (digit != null) actions.key(digit) else actions.delete()
        }
        true
    }
    val panelTop = frame.bottom(590.dp)
    Box(Modifier.fillMaxSize()) {
        // This full-screen layer sits behind the panel, so a tap outside the keypad applies the
        // number. It is kept out of keyboard focus.
        Box(
            Modifier
                .fillMaxSize()
                .focusProperties { canFocus = false }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { actions.applyNumber() },
        )
        val wide = currentWindow.kind.wide
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .focusPanel(wide)
                .fillMaxWidth()
                .height(frame.height - panelTop)
                .then(if (wide) Modifier.clip(RoundedCornerShape(28.dp)) else Modifier)
                .background(look.keys)
                .testTag("focusKeys")
                .focusTrap(trap),
        ) {
            Row(
                Modifier.padding(start = 12.dp, top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                val presets = buildList {
                    // When there is an end time, its chip comes before the minute presets. Its
                    // label uses the end time as shown for the current moment.
                    till?.let {
                        val shown = FocusSetup.shownEnd(SetupLength.Till(it), now)
                        add(stringResource(R.string.focus_till_chip, clock.format(shown)) to SetupLength.Till(it))
                    }
                    FocusSetup.PRESETS.forEach { add(it.toString() to SetupLength.Minutes(it)) }
                }
                presets.forEach { (label, length) ->
                    Box(
                        Modifier
                            .height(36.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(look.preset)
                            .clickable(role = Role.Button) { actions.preset(length) }
                            .padding(horizontal = 15.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        FocusText(label, FocusType.preset, look.ink)
                    }
                }
            }
            val deleteLabel = stringResource(R.string.focus_key_delete)
            val applyLabel = stringResource(R.string.focus_done)
            // The two 10dp side margins and two 8dp gaps take 36dp. A 360dp frame gives (360 − 36)
            // / 3 = 108dp per key.
            val keyWidth = (frame.width - 20.dp - 16.dp) / 3
            // In the last row, 'd' is the delete key and 't' the apply key. Only the other
            // characters are sent as digits.
            val rows = listOf("123", "456", "789", "d0t")
            rows.forEachIndexed { r, row ->
                row.forEachIndexed { c, k ->
                    val x = 10.dp + c * (keyWidth + 8.dp)
                    // Each row step is a 54dp key plus an 8dp gap, so rows start at 58, 120, 182
                    // and 244dp. The 58dp top clears the preset row (10dp padding + 36dp chips).
                    val y = 58.dp + r * 62.dp
                    val tick = k == 't'
                    Box(
                        Modifier
                            .offset(x, y)
                            .size(keyWidth, 54.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (tick) look.accent else look.key)
                            .semantics {
                                // The delete and apply keys draw icons only, so they need a spoken
                                // label.
                                if (k == 'd') contentDescription = deleteLabel
                                if (tick) contentDescription = applyLabel
                            }
                            .clickable(role = Role.Button) {
                                when (k) {
                                    'd' -> actions.delete()
                                    't' -> actions.applyNumber()
                                    else -> actions.key(k)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        when (k) {
                            'd' -> GlyphIcon(Glyph.Delete, 24.dp, look.ink)
                            't' -> GlyphIcon(Glyph.Tick, 24.dp, look.moss)
                            else -> FocusText(k.toString(), FocusType.key, look.ink)
                        }
                    }
                }
            }
        }
    }
}
