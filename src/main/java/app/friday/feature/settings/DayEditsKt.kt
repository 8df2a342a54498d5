@file:JvmName("DayEditsKt")

package app.friday.feature.settings

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.friday.core.blocker.GateEdits

/**
 * Remembers the [DayEdits] for [deps]. Edits are refused while the blocker's state holds
 * [GateEdits], and reasons are shown as toasts.
 */
@Composable
fun rememberDayEdits(deps: SettingsDeps): DayEdits {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    return remember(deps, scope) {
        // The lock is a lambda, so blocker state is read when it runs. A missing blocker or state
        // value counts as not locked.
        DayEdits(deps, DayRules({ deps.blocker?.state?.value?.let {
            GateEdits.holds(it)
        } ?: false }, deps.gateTime), scope) { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
}
