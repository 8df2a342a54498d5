package app.friday

import app.friday.core.focus.FocusEngine
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The application: builds the app-wide Hilt component (through its generated base) and starts
 * the focus engine with the process.
 */
@HiltAndroidApp
class FridayApp : Hilt_FridayApp() {
    @Inject lateinit var focus: Lazy<FocusEngine>

    override fun onCreate() {
        super.onCreate()
        // Building the engine restores a session that was running when the process ended, so its
        // switches and timer are back before any screen or service asks for them.
        focus.get()
    }
}
