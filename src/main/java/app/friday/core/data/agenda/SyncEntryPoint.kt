/*
 * Hilt entry point on the singleton component, letting code outside constructor injection obtain
 * ServerAgendaRepository.
 */
package app.friday.core.data.agenda

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Entry point exposing the [ServerAgendaRepository].
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface SyncEntryPoint {
    fun repository(): ServerAgendaRepository
}
