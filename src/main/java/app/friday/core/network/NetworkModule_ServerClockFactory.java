/*
 * Supplies a ServerClock from NetworkModule.INSTANCE.serverClock(), rejecting null. The factory
 * has no inputs or state, so create() returns a single instance held in a lazily loaded holder.
 */
package app.friday.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ServerClockFactory implements Factory<ServerClock> {
  @Override
  public ServerClock get() {
    return serverClock();
  }

  public static NetworkModule_ServerClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerClock serverClock() {
    // Each get() calls the module again; whether the same clock comes back depends on the module.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.serverClock());
  }

  private static final class InstanceHolder {
    static final NetworkModule_ServerClockFactory INSTANCE = new NetworkModule_ServerClockFactory();
  }
}
