package app.friday.core.auth

import dagger.Module
import dagger.multibindings.Multibinds

/**
 * Declares the [SessionListener] multibinding, so the set may be empty when nothing binds into it.
 */
@Module
abstract class SessionListenerModule {
    @Multibinds
    abstract fun listeners(): Set<SessionListener>
}
