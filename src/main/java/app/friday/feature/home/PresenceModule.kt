/*
 * Wires the presence feature into the singleton component, providing its mood objects and adding
 * to the Trimmable and presence-signal-source sets.
 */
package app.friday.feature.home

import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.launcher.Trimmable
import app.friday.domain.presence.MoodEngine
import app.friday.domain.presence.MoodMemory
import app.friday.domain.presence.PresenceSignalSource
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import dagger.multibindings.Multibinds
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PresenceModule {
    companion object {
        /**
         * Unscoped, so each injection gets a new MoodEngine, unlike the single MoodMemory.
         */
        @Provides
        fun moodEngine(): MoodEngine = MoodEngine()

        /** Clears the cached theme art on a trim. */
        @Provides
        @IntoSet
        fun themeArtTrim(): Trimmable = Trimmable { ThemeArt.clear() }

        /** One mood memory for the whole component. */
        @Provides
        @Singleton
        fun moodMemory(): MoodMemory = MoodMemory()
    }

    @Binds
    @IntoSet
    abstract fun planSignals(source: PlanSignals): PresenceSignalSource

    /**
     * Declares the set so it can be injected even when nothing is bound into it;
     * JvmSuppressWildcards keeps the element type exact for injection.
     */
    @Multibinds
    abstract fun signalSources(): Set<@JvmSuppressWildcards PresenceSignalSource>
}
