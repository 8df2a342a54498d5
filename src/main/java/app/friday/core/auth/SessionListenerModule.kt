package app.friday.core.auth

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.Multibinds

/**
 * Declares the [SessionListener] multibinding, so the set may be empty when nothing binds into it.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SessionListenerModule {
    @Multibinds
    abstract fun listeners(): Set<SessionListener>
}
