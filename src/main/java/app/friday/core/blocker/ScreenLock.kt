package app.friday.core.blocker

import android.accessibilityservice.AccessibilityService
import javax.inject.Inject
import javax.inject.Singleton

/** Turns the screen off on instruction, through the attached accessibility service. */
@Singleton
class ScreenLock @Inject constructor() {
    /**
     * Volatile, so a service attached on one thread is seen by lock() on another.
     */
    @Volatile private var service: AccessibilityService? = null

    /**
     * A later attach replaces the earlier service. This class never clears it.
     */
    internal fun attach(service: AccessibilityService?) { this.service = service }

    /** False when no service is attached or the action fails. */
    fun lock(): Boolean =
        service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN) == true
}
