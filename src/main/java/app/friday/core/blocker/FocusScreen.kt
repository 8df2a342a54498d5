/*
 * UI contract for focus screens; Strip and onCaught default to doing nothing, so only Content is
 * required.
 */
package app.friday.core.blocker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface FocusScreen {

    @Composable fun Content(host: FocusHost, modifier: Modifier)

    @Composable fun Strip(fullHeightPx: Int, modifier: Modifier) {}

    fun onCaught(packageName: String) {}
}
