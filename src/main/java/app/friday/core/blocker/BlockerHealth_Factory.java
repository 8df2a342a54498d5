/*
 * Supplies BlockerHealth to Dagger from a Context and NotificationCounts. get() resolves both
 * providers and calls newInstance, which constructs a new BlockerHealth on every call.
 */
package app.friday.core.blocker;

import android.content.Context;

import app.friday.core.notifications.NotificationCounts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BlockerHealth_Factory implements Factory<BlockerHealth> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationCounts> countsProvider;

  private BlockerHealth_Factory(Provider<Context> contextProvider,
      Provider<NotificationCounts> countsProvider) {
    this.contextProvider = contextProvider;
    this.countsProvider = countsProvider;
  }

  @Override
  public BlockerHealth get() {
    // The Context is resolved before NotificationCounts, and both providers are asked again on
    // each get().
    return newInstance(contextProvider.get(), countsProvider.get());
  }

  public static BlockerHealth_Factory create(Provider<Context> contextProvider,
      Provider<NotificationCounts> countsProvider) {
    return new BlockerHealth_Factory(contextProvider, countsProvider);
  }

  /**
   * Builds BlockerHealth from values already in hand, with no provider involved.
   */
  public static BlockerHealth newInstance(Context context, NotificationCounts counts) {
    return new BlockerHealth(context, counts);
  }
}
