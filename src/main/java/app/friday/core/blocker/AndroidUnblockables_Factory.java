/*
 * Builds an AndroidUnblockables from a Context and a FocusSource as a Dagger Factory. get()
 * resolves the Context right away but passes the FocusSource only as a Lazy, so building
 * AndroidUnblockables does not by itself resolve a FocusSource.
 */
package app.friday.core.blocker;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidUnblockables_Factory implements Factory<AndroidUnblockables> {
  private final Provider<Context> contextProvider;

  private final Provider<FocusSource> focusProvider;

  private AndroidUnblockables_Factory(Provider<Context> contextProvider,
      Provider<FocusSource> focusProvider) {
    this.contextProvider = contextProvider;
    this.focusProvider = focusProvider;
  }

  @Override
  public AndroidUnblockables get() {
    // DoubleCheck.lazy holds off on focusProvider.get() until the first Lazy.get() call, then
    // returns that same cached value on later calls.
    return newInstance(contextProvider.get(), DoubleCheck.lazy(focusProvider));
  }

  public static AndroidUnblockables_Factory create(Provider<Context> contextProvider,
      Provider<FocusSource> focusProvider) {
    return new AndroidUnblockables_Factory(contextProvider, focusProvider);
  }

  public static AndroidUnblockables newInstance(Context context,
      Lazy<FocusSource> focus) {
    return new AndroidUnblockables(context, focus);
  }
}
