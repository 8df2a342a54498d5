/*
 * Builds FocusSetupStore objects from a single Context provider. get() fetches the Context at call
 * time and hands it to newInstance, which constructs a new store on every call.
 */
package app.friday.feature.focus.screen;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FocusSetupStore_Factory implements Factory<FocusSetupStore> {
  private final Provider<Context> contextProvider;

  private FocusSetupStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FocusSetupStore get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the given provider without calling it, so the Context is not needed until get().
   */
  public static FocusSetupStore_Factory create(Provider<Context> contextProvider) {
    return new FocusSetupStore_Factory(contextProvider);
  }

  public static FocusSetupStore newInstance(Context context) {
    return new FocusSetupStore(context);
  }
}
