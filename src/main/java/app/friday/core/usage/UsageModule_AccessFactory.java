/*
 * Supplies a UsageAccess to the dependency graph: each get() takes a Context from the held
 * provider and passes it to UsageModule.INSTANCE.access, and create only stores the provider
 * without resolving it.
 */
package app.friday.core.usage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UsageModule_AccessFactory implements Factory<UsageAccess> {
  private final Provider<Context> contextProvider;

  private UsageModule_AccessFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageAccess get() {
    return access(contextProvider.get());
  }

  public static UsageModule_AccessFactory create(Provider<Context> contextProvider) {
    return new UsageModule_AccessFactory(contextProvider);
  }

  /**
   * Usable without a factory instance; if the module method returns null, a NullPointerException
   * is thrown here.
   */
  public static UsageAccess access(Context context) {
    return Preconditions.checkNotNullFromProvides(UsageModule.INSTANCE.access(context));
  }
}
