/*
 * Hilt's application-wide component supplies the drawer's UsageRanker from the UsageRepository it
 * already provides.
 */
package app.friday.feature.drawer

import app.friday.core.usage.UsageRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Binds the drawer's [UsageRanker] onto the repository-backed [RepositoryUsageRanker].
 */
@Module
@InstallIn(SingletonComponent::class)
object DrawerModule {

    /**
     * This provider has no scope annotation, so Dagger builds a fresh RepositoryUsageRanker at
     * every injection point instead of sharing one.
     */
    @Provides
    fun usageRanker(repository: UsageRepository): UsageRanker = RepositoryUsageRanker(repository)
}
