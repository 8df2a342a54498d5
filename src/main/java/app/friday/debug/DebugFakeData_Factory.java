/*
 * Creates a new DebugFakeData for each get() from the Context supplied by the held provider.
 * create only stores the provider, and newInstance lets callers construct with a Context they
 * already have.
 */
package app.friday.debug;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DebugFakeData_Factory implements Factory<DebugFakeData> {
  private final Provider<Context> contextProvider;

  private DebugFakeData_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugFakeData get() {
    return newInstance(contextProvider.get());
  }

  public static DebugFakeData_Factory create(Provider<Context> contextProvider) {
    return new DebugFakeData_Factory(contextProvider);
  }

  public static DebugFakeData newInstance(Context context) {
    return new DebugFakeData(context);
  }
}
