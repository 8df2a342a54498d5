package app.friday.feature.tasks

import dagger.Binds
import dagger.Module

/**
 * Requests for ToastTimeout receive the AccessibilityToastTimeout that Dagger provides.
 */
@Module
interface TasksModule {
    /** Binds the accessibility-aware toast timeout. */
    @Binds
    fun toastTimeout(timeout: AccessibilityToastTimeout): ToastTimeout
}
