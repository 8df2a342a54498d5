package app.friday.feature.drawer

import app.friday.core.usage.UsageRepository
import dagger.Module
import dagger.Provides

/**
 * Binds the drawer's [UsageRanker] onto the repository-backed [RepositoryUsageRanker].
 */
@Module
object DrawerModule {

    /**
     * Unscoped, so each injection gets a new RepositoryUsageRanker over the supplied repository.
     */
    @Provides
    fun usageRanker(repository: UsageRepository): UsageRanker = RepositoryUsageRanker(repository)
}
