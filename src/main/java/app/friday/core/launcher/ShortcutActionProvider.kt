package app.friday.core.launcher

import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * App shortcuts as secondary actions. Without the shortcut host permission
 * this contributes no actions; every shortcut runs through [AppLauncher].
 */
class ShortcutActionProvider(
    private val backend: LauncherBackend,
    private val launcher: AppLauncher,
    private val dispatcher: CoroutineDispatcher,
) : AppActionProvider {
    override suspend fun actions(app: LaunchableApp): List<AppAction> {
        // Apps in a quiet-mode profile get no shortcuts, and the backend is not queried.
        if (app.isQuietModeProfile) return emptyList()
        val shortcuts =
            withContext(dispatcher) {
                if (!backend.hasShortcutHostPermission()) {
                    emptyList()
                } else {
                    // Either exception yields no actions instead of failing the caller; any other
                    // exception propagates.
                    try {
                        backend.shortcuts(app.key)
                    } catch (_: SecurityException) {
                        emptyList()
                    } catch (_: IllegalStateException) {
                        emptyList()
                    }
                }
            }
        // Keeps the first four in backend order, with order 0 to 3. Six shortcuts give four
        // actions. run reports success only for LaunchResult.Started.
        return shortcuts
            .take(MAX_SHORTCUTS)
            .mapIndexed { index, shortcut ->
                AppAction(
                    id = "shortcut:${shortcut.id}",
                    label = shortcut.label,
                    order = index,
                    run = {
                        launcher.launchShortcut(app.key, shortcut) == LaunchResult.Started
                    },
                )
            }
    }

    private companion object {
        const val MAX_SHORTCUTS = 4
    }
}
