/*
 * Fills a FridayApp's focus field with a lazily resolved FocusEngine. create stores the provider,
 * and injectMembers wraps it with DoubleCheck.lazy so the engine is fetched on the first get and
 * then reused.
 */
package app.friday;

import app.friday.core.focus.FocusEngine;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class FridayApp_MembersInjector implements MembersInjector<FridayApp> {
  private final Provider<FocusEngine> focusProvider;

  private FridayApp_MembersInjector(Provider<FocusEngine> focusProvider) {
    this.focusProvider = focusProvider;
  }

  @Override
  public void injectMembers(FridayApp instance) {
    // Each call builds a fresh Lazy; the provider is not invoked during injection itself.
    injectFocus(instance, DoubleCheck.lazy(focusProvider));
  }

  public static MembersInjector<FridayApp> create(Provider<FocusEngine> focusProvider) {
    return new FridayApp_MembersInjector(focusProvider);
  }

  public static void injectFocus(FridayApp instance, Lazy<FocusEngine> focus) {
    instance.focus = focus;
  }
}
