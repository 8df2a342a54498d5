package app.friday.core.data.agenda;

/**
 * Puts SyncEntryPoint on the singleton component, so the dashboard worker can reach the agenda
 * repository. Declares nothing of its own.
 */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface HiltWrapper_SyncEntryPoint extends SyncEntryPoint {
}
