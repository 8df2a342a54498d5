/*
 * Builds the config layer's singletons: the raw config sources, read from the app context's
 * assets, and a ConfigRepository that receives those sources, the IO dispatcher and a stream of
 * the chosen character. Hilt supplies the sources to the repository provider.
 */
package app.friday.core.data.config

import android.content.Context
import app.friday.core.config.CharacterId
import app.friday.core.data.prefs.PrefsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Wires the config layer. [PrefsRepository] supplies the persisted chosen character;
 * [AssetConfigSources] supplies the bundled/remote/debug raw config.
 */
@Module
@InstallIn(SingletonComponent::class)
object ConfigDataModule {

    /**
     * The application context is injected so the singleton source never holds a shorter-lived
     * context.
     */
    @Provides
    @Singleton
    fun configSources(@ApplicationContext context: Context): ConfigSources = AssetConfigSources(context)

    /**
     * Each prefs emission is parsed to a CharacterId, and consecutive equal results are dropped,
     * so prefs changes that leave the character unchanged don't re-emit to the repository.
     */
    @Provides
    @Singleton
    fun configRepository(sources: ConfigSources, prefs: PrefsRepository): ConfigRepository =
        ConfigRepository(
            sources = sources,
            ioDispatcher = Dispatchers.IO,
            characters = prefs.prefs
                .map { CharacterId.parse(it.character) }
                .distinctUntilChanged(),
        )
}
