/*
 * Supplies one app-info action whose run opens the app's details screen through the backend on the
 * given dispatcher and reports whether that start succeeded as a boolean.
 */
package app.friday.core.launcher

import android.content.ActivityNotFoundException
import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AppInfoActionProvider(
    private val backend: LauncherBackend,
    private val dispatcher: CoroutineDispatcher,
) : AppActionProvider {

    /**
     * A new list is built on each call; order 200 places this entry after lower-ordered actions
     * when AppActionResolver sorts them.
     */
    override suspend fun actions(app: LaunchableApp): List<AppAction> = listOf(
        AppAction(
            id = "app-info",
            label = "App info",
            order = 200,
            run = {
                withContext(dispatcher) {
                    // SecurityException and ActivityNotFoundException become false instead of
                    // propagating; any other exception still escapes run.
                    try {
                        backend.startAppDetails(app.key)
                        true
                    } catch (_: SecurityException) {
                        false
                    } catch (_: ActivityNotFoundException) {
                        false
                    }
                }
            },
        ),
    )
}
