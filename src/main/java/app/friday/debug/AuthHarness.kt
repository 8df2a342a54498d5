/*
 * Builds a scrollable Compose debug screen that shows session details and a column of buttons,
 * each of which only calls a lambda supplied by the caller. HarnessState drives the screen: busy
 * enables or disables the auth buttons, session picks the signed-in or signed-out text, tokenHint
 * adds an optional line, and message feeds the status line. HarnessText and HarnessButton keep the
 * text and button styling the same throughout.
 */
package app.friday.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.auth.Session

/** Palette for the debug harness screen. */
private val Cream = Color(0xFFFFF2D4)
/**
 * Ink colours every piece of text through HarnessText, and Accent fills each button at full
 * strength or at 40% alpha when the button is disabled.
 */
private val Ink = Color(0xFF15171C)
private val Accent = Color(0xFFD9541E)

/** Auth debug harness with text test buttons. */
@Composable
fun AuthHarness(
    state: HarnessState,
    onRestore: () -> Unit,
    onSignIn: () -> Unit,
    onSignOut: () -> Unit,
    onOpenGallery: () -> Unit,
    onOpenCharacterGallery: () -> Unit,
    onOpenApps: () -> Unit,
    lastHomeReset: String,
    modifier: Modifier = Modifier,
) {
    // The background comes before safeDrawingPadding, so the cream also fills the area behind the
    // system bars, and verticalScroll comes before padding, so the 20 dp inset scrolls along with
    // the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Cream)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        HarnessText("P1 AUTH DEBUG HARNESS", bold = true, size = 18)
        HarnessText("Temporary. Replaced by Settings in P12. Debug builds only.", size = 12)

        // The four auth buttons are disabled while state.busy is true, but the three navigation
        // buttons below stay enabled at all times.
        HarnessButton("Sign in", enabled = !state.busy, onClick = onSignIn)
        // This button calls the same onSignIn as the one above, so the two differ only in their
        // label.
        HarnessButton("Sign in again (re-sign-in test)", enabled = !state.busy, onClick = onSignIn)
        HarnessButton("Sign out", enabled = !state.busy, onClick = onSignOut)
        HarnessButton("Load stored session", enabled = !state.busy, onClick = onRestore)
        HarnessButton("Design gallery (P3)", enabled = true, onClick = onOpenGallery)
        HarnessButton("Character gallery (P4)", enabled = true, onClick = onOpenCharacterGallery)
        HarnessButton("Apps (P5)", enabled = true, onClick = onOpenApps)

        HarnessText("Last HOME reset: $lastHomeReset")

        // The when is used as an expression and has no else branch, so it compiles only while
        // SignedOut and SignedIn cover every Session value.
        HarnessText(
            when (val s = state.session) {
                Session.SignedOut -> "Session: SIGNED OUT"
                is Session.SignedIn -> "Session: SIGNED IN\n" +
                    "email: ${s.user.email}\n" +
                    "name: ${s.user.displayName}\n" +
                    "id: ${s.user.id}"
            },
        )

        // The token line appears only when tokenHint is non-null, and otherwise nothing is
        // emitted.
        state.tokenHint?.let { HarnessText("Token: $it") }
        HarnessText("Status: ${state.message}")
    }
}

@Composable
private fun HarnessText(text: String, modifier: Modifier = Modifier, bold: Boolean = false, size: Int = 15) {
    BasicText(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = Ink,
            fontSize = size.sp,
            fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
        ),
    )
}

@Composable
private fun HarnessButton(label: String, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The background is applied before padding, so the colour fills the padded area, while
    // Role.Button marks the Box as a button for accessibility and enabled = false makes it ignore
    // taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(if (enabled) Accent else Accent.copy(alpha = 0.4f))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        HarnessText(label, bold = true)
    }
}
