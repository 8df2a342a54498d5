/*
 * Adapts AgendaModule.networkWatcher to a Dagger Factory. create stores a Context provider, and
 * each get() resolves that Context and passes it to the static networkWatcher, which returns the
 * module's result after a not-null check.
 */
package app.friday.core.data.agenda;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.networkWatcher for a new value; nothing is kept between calls.
 */
public final class AgendaModule_NetworkWatcherFactory implements Factory<NetworkWatcher> {
  private final Provider<Context> contextProvider;

  private AgendaModule_NetworkWatcherFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkWatcher get() {
    return networkWatcher(contextProvider.get());
  }

  public static AgendaModule_NetworkWatcherFactory create(Provider<Context> contextProvider) {
    return new AgendaModule_NetworkWatcherFactory(contextProvider);
  }

  /**
   * Because this is static, callers can reach the module without a factory instance;
   * checkNotNullFromProvides throws if the module returns null.
   */
  public static NetworkWatcher networkWatcher(Context context) {
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.networkWatcher(context));
  }
}
