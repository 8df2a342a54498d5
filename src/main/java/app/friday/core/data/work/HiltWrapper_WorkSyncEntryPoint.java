package app.friday.core.data.work;

/**
 * Puts WorkSyncEntryPoint on the singleton component, so the work sync worker can reach the engine
 * and sign-out. Declares nothing of its own.
 */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface HiltWrapper_WorkSyncEntryPoint extends WorkSyncEntryPoint {
}
