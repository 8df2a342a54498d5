/*
 * Makes Hilt supply AccessibilityToastTimeout wherever a ToastTimeout is injected, app-wide.
 */
package app.friday.feature.tasks

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Dagger generates this binding, so the interface needs no implementation.
 */
@Module
@InstallIn(SingletonComponent::class)
interface TasksModule {
    /** Binds the accessibility-aware toast timeout. */
    @Binds
    fun toastTimeout(timeout: AccessibilityToastTimeout): ToastTimeout
}
