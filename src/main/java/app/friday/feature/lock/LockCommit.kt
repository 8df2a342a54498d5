package app.friday.feature.lock

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.blocker.CommitmentNow
import app.friday.core.config.ColorRole
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat

data class LockCommit(val task: String, val end: String, val strict: Boolean, val focus: Boolean = false) {
	val title: String get() = CommitLockCopy.title(task)
	/**
	 * Focus with strict gets its own line; otherwise focus outranks strict.
	 */
	val sub: String get() = when {
		focus && strict -> CommitLockCopy.strictFocusSub(end)
		focus -> CommitLockCopy.focusSub(end)
		strict -> CommitLockCopy.strictSub(end)
		else -> CommitLockCopy.nudgeSub(end)
	}

	/**
	 * Prints only the two flags, leaving task and end out.
	 */
	override fun toString(): String = "LockCommit(strict=$strict, focus=$focus)"

	companion object {
		/**
		 * Task and strictness come from the current commitment.
		 */
		fun of(now: CommitmentNow, end: String, focus: Boolean = false) = LockCommit(now.title, end, now.strict, focus)
		/** The commitment's end as lock copy, formatted in the commitment's own zone. */
		fun end(now: CommitmentNow, copy: LockCopy, fmt: TimeFormat): String =
			copy.until(LockState.Locked(LockCause.Commitment, now.end, false), fmt.copy(now.zone))
	}
}

private const val DOTS = 3
private val DotSize: Dp = 6.dp
private val DotGap: Dp = FridaySpacing.xs
private val DotsTouchWidth: Dp = 96.dp

/**
 * The look of the lock screen: focused while a commit is active, otherwise angry when the gate's worry is unknown,
 * worried or happy depending on it.
 */
fun LockCommit?.lockLook(gateWorried: Boolean?): LockLook = when {
    // An active commit is checked first, so it overrides any gate state. The last two flags depend
    // only on the commit's strict and focus values.
    this != null -> LockLook(MoodId("focused"), false, strict && !focus, !strict)
    // The unknown case must come before the next branch, which needs a non-null Boolean to test.
    gateWorried == null -> LockLook(MoodId("angry"), true, true, false)
    gateWorried -> LockLook(MoodId("worried"), true, true, false)
    else -> LockLook(MoodId("happy"), true, true, false)
}

@Composable
fun CommitWays(
    strict: Boolean,
    enabled: Boolean,
    onClose: () -> Unit,
    onOpen: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        PrimaryButton("Close the app", onClose, Modifier.fillMaxWidth(), enabled)
        // Strict mode leaves closing as the only way out.
        if (!strict) TextAction("Open the app", onOpen)
    }
}

/**
 * The Focus cluster: **Start focus**, the back action underneath, and three dots. Tapping the dots replaces them with
 * **Open the app** — or, in strict mode, with the emergency content.
 *
 * The disclosure is kept with rememberSaveable, so it survives recreation of the screen.
 */
@Composable
fun CommitFocusWays(
    strict: Boolean,
    enabled: Boolean,
    backLabel: String,
    onStartFocus: () -> Unit,
    onBack: () -> Unit,
    onOpen: () -> Unit,
    emergency: @Composable () -> Unit,
) {
    // This is set to true on tapping the dots and never back to false here, so the disclosure
    // stays open.
    var more by rememberSaveable { mutableStateOf(false) }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
    ) {
        PrimaryButton("Start focus", onStartFocus, Modifier.fillMaxWidth(), enabled)
        SecondaryButton(backLabel, onBack, Modifier.fillMaxWidth(), enabled)
        // The second slot: the dots until tapped, then the emergency content when strict, otherwise Open the app.
        if (!more) {
            // Tapping only reveals the second slot and calls none of the outer callbacks.
            MoreDots(enabled, onClick = { more = true })
        } else if (strict) {
            emergency()
        } else {
            TextAction("Open the app", onOpen)
        }
    }
}

/**
 * Three dots standing in for the second slot until they are tapped. Their accessibility name is **More ways**.
 */
@Composable
private fun MoreDots(enabled: Boolean, onClick: () -> Unit) {
    val ink = FridayTheme.palette.color(ColorRole.Ink)
    Row(
        modifier = Modifier
            // A touch target taller than the footprint it reports: measured up to the minimum touch target, laid
            // out at dot height, and placed raised by the top padding so the touch area reaches above the dots.
            .layout { measurable, constraints ->
                val target = FridayDimens.touchTargetMin.roundToPx()
                // This must match the top padding applied further down the chain, so that raising
                // by it puts the dots exactly on the reported box.
                val above = FridaySpacing.m.roundToPx()
                // The measured child includes the top padding and the dots, and is capped at the
                // minimum touch target in both directions.
                val placed = measurable.measure(constraints.copy(maxWidth = target, maxHeight = target))
                // Only the dot height is reported, so the column spacing treats the cluster as
                // dot-sized while the padded area above still takes touches.
                layout(placed.width, DotSize.roundToPx()) {
                    placed.place(0, -above)
                }
            }
            .widthIn(min = DotsTouchWidth)
            .clickable(enabled = enabled, onClickLabel = "More ways", role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = "More ways" }
            .testTag("commitMore")
            .padding(top = FridaySpacing.m),
        horizontalArrangement = Arrangement.spacedBy(DotGap, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        repeat(DOTS) { Spacer(Modifier.size(DotSize).background(ink, CircleShape)) }
    }
}
