/*
 * Exposes the sync engine and sign-out bindings from the Hilt singleton component to non-injected
 * callers.
 */
package app.friday.core.data.work

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WorkSyncEntryPoint {
    fun engine(): WorkSyncEngine
    fun signOut(): WorkSignOut
}
