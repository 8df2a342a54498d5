/*
 * Wires the launcher's objects into the application-wide Hilt component. The abstract @Multibinds
 * declarations let the three sets resolve even when nothing is contributed, while the companion
 * builds the singletons and adds three action providers to the provider set. One dispatcher is
 * shared by the catalog, launcher, work-profile controller and providers that need one. AppCatalog
 * runs on its own scope over that dispatcher and is also bound as the CatalogRefresher handed to
 * AppLauncher.
 */
package app.friday.core.launcher

import android.content.Context
import app.friday.core.common.SystemTimeSource
import app.friday.core.common.TimeSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import dagger.multibindings.Multibinds
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Multibinding *declarations* are `abstract`; their contributions and the
 * launcher singletons are provided by the companion.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class LauncherBindingsModule {
    /**
     * Three providers are contributed below, so this set holds shortcut, favourite and app-info
     * providers.
     */
    @Multibinds abstract fun actionProviders(): Set<AppActionProvider>

    /**
     * Nothing in this module contributes a policy, so without this declaration the set injected
     * into AppActionResolver would not resolve.
     */
    @Multibinds abstract fun actionPolicies(): Set<AppActionPolicy>

    /**
     * Likewise for Trimmable; with no contributions MemoryTrimmer.trimAll does nothing.
     */
    @Multibinds abstract fun trimmables(): Set<Trimmable>

    companion object {
        // Scoped as a singleton, so every consumer shares one view of IO limited to two tasks
        // running at once.
        @Provides
        @Singleton
        fun launcherDispatcher(): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(2)

        @Provides
        @Singleton
        fun backend(
            @ApplicationContext context: Context,
        ): LauncherBackend = AndroidLauncherBackend(context)

        // Unscoped, so each injection calls this, but it always returns the same SystemTimeSource
        // object.
        @Provides fun timeSource(): TimeSource = SystemTimeSource

        // The SupervisorJob keeps one failed child coroutine from cancelling the catalog's other
        // work in that scope.
        @Provides
        @Singleton
        fun catalog(
            backend: LauncherBackend,
            cache: AppLabelCache,
            time: TimeSource,
            dispatcher: CoroutineDispatcher,
        ): AppCatalog =
            AppCatalog(
                backend = backend,
                cache = cache,
                time = time,
                scope = CoroutineScope(SupervisorJob() + dispatcher),
            )

        // Unscoped, but it returns the singleton catalog, so refresher and catalog are one
        // instance.
        @Provides fun refresher(catalog: AppCatalog): CatalogRefresher = catalog

        @Provides
        @Singleton
        fun launcher(
            backend: LauncherBackend,
            gate: AppLaunchGate,
            refresher: CatalogRefresher,
            dispatcher: CoroutineDispatcher,
        ): AppLauncher = AppLauncher(backend, gate, refresher, dispatcher)

        @Provides
        @Singleton
        fun favourites(
            store: FavouritesStore,
            limit: DockLimit,
        ): Favourites = Favourites(store, limit)

        @Provides
        @Singleton
        fun workProfile(
            backend: LauncherBackend,
            dispatcher: CoroutineDispatcher,
        ): WorkProfileController = WorkProfileController(backend, dispatcher)

        @Provides
        @Singleton
        fun homeRole(
            @ApplicationContext context: Context,
        ): HomeRole = HomeRole(context)

        @Provides
        @Singleton
        fun homeResets(): HomeResets = HomeResets()

        @Provides
        @Singleton
        fun actionResolver(
            providers: Set<@JvmSuppressWildcards AppActionProvider>,
            policies: Set<@JvmSuppressWildcards AppActionPolicy>,
        ): AppActionResolver = AppActionResolver(providers, policies)

        // Receives the set declared above, empty unless another module contributes.
        @Provides
        @Singleton
        fun memoryTrimmer(trimmables: Set<@JvmSuppressWildcards Trimmable>): MemoryTrimmer =
            MemoryTrimmer(trimmables)

        @Provides
        @IntoSet
        fun shortcutActions(
            backend: LauncherBackend,
            launcher: AppLauncher,
            dispatcher: CoroutineDispatcher,
        ): AppActionProvider = ShortcutActionProvider(backend, launcher, dispatcher)

        @Provides
        @IntoSet
        fun favouriteActions(favourites: Favourites): AppActionProvider =
            FavouriteActionProvider(favourites)

        // Unscoped like the other contributions, so a new instance is made each time the set is
        // built.
        @Provides
        @IntoSet
        fun appInfoActions(
            backend: LauncherBackend,
            dispatcher: CoroutineDispatcher,
        ): AppActionProvider = AppInfoActionProvider(backend, dispatcher)
    }
}
