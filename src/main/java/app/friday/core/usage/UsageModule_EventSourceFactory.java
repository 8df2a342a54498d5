/*
 * Supplies a UsageEventSource to the dependency graph: each get() pulls a fresh Context from the
 * held provider and hands it to UsageModule.INSTANCE.eventSource, while create merely wraps the
 * provider.
 */
package app.friday.core.usage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UsageModule_EventSourceFactory implements Factory<UsageEventSource> {
  private final Provider<Context> contextProvider;

  private UsageModule_EventSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageEventSource get() {
    return eventSource(contextProvider.get());
  }

  public static UsageModule_EventSourceFactory create(Provider<Context> contextProvider) {
    return new UsageModule_EventSourceFactory(contextProvider);
  }

  /**
   * Static path for callers already holding a Context; a null result from the module method raises
   * NullPointerException instead of being returned.
   */
  public static UsageEventSource eventSource(Context context) {
    return Preconditions.checkNotNullFromProvides(UsageModule.INSTANCE.eventSource(context));
  }
}
