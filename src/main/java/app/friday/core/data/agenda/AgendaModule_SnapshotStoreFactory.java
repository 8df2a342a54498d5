/*
 * Builds a SnapshotStore from a Context. get() reads the Context from its provider only when
 * called and passes it to the static snapshotStore, which callers that already hold a Context can
 * use directly.
 */
package app.friday.core.data.agenda;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.snapshotStore for a new value; nothing is kept between calls.
 */
public final class AgendaModule_SnapshotStoreFactory implements Factory<SnapshotStore> {
  private final Provider<Context> contextProvider;

  private AgendaModule_SnapshotStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SnapshotStore get() {
    return snapshotStore(contextProvider.get());
  }

  public static AgendaModule_SnapshotStoreFactory create(Provider<Context> contextProvider) {
    return new AgendaModule_SnapshotStoreFactory(contextProvider);
  }

  public static SnapshotStore snapshotStore(Context context) {
    // checkNotNullFromProvides throws instead of letting a null store into the graph.
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.snapshotStore(context));
  }
}
