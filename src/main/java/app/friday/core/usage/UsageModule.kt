/*
 * Hilt module in the singleton component that supplies one app-wide event source, access checker
 * and usage filter, each built from the application context.
 */
package app.friday.core.usage

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Binds the usage collaborators to their Android-backed implementations.
 */
@Module
@InstallIn(SingletonComponent::class)
object UsageModule {

    @Provides
    @Singleton
    fun eventSource(@ApplicationContext context: Context): UsageEventSource =
        AndroidUsageEventSource(context)

    @Provides
    @Singleton
    fun access(@ApplicationContext context: Context): UsageAccess = AndroidUsageAccess(context)

    /**
     * As a singleton, this filter's memoized answers are shared by every consumer until one of
     * them calls reset.
     */
    @Provides
    @Singleton
    fun filter(@ApplicationContext context: Context): UsageFilter = UsageFilter(context)
}
