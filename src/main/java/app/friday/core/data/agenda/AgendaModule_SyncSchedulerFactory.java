/*
 * Builds a SyncScheduler from a Context. get() reads the Context from its provider only when
 * called and hands it to the static syncScheduler, which also serves callers that already hold
 * one.
 */
package app.friday.core.data.agenda;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.syncScheduler for a new value; nothing is kept between calls.
 */
public final class AgendaModule_SyncSchedulerFactory implements Factory<SyncScheduler> {
  private final Provider<Context> contextProvider;

  private AgendaModule_SyncSchedulerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncScheduler get() {
    return syncScheduler(contextProvider.get());
  }

  public static AgendaModule_SyncSchedulerFactory create(Provider<Context> contextProvider) {
    return new AgendaModule_SyncSchedulerFactory(contextProvider);
  }

  public static SyncScheduler syncScheduler(Context context) {
    // A null from the module method is rejected here with an exception rather than returned.
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.syncScheduler(context));
  }
}
