/*
 * Supplies a UsageFilter to the dependency graph: each get() asks the held provider for a Context
 * and forwards it to UsageModule.INSTANCE.filter, and create only stores the provider.
 */
package app.friday.core.usage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UsageModule_FilterFactory implements Factory<UsageFilter> {
  private final Provider<Context> contextProvider;

  private UsageModule_FilterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageFilter get() {
    return filter(contextProvider.get());
  }

  public static UsageModule_FilterFactory create(Provider<Context> contextProvider) {
    return new UsageModule_FilterFactory(contextProvider);
  }

  /**
   * Static path that needs no factory instance; a null from the module method becomes a
   * NullPointerException.
   */
  public static UsageFilter filter(Context context) {
    return Preconditions.checkNotNullFromProvides(UsageModule.INSTANCE.filter(context));
  }
}
