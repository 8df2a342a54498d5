/*
 * Builds an AccessibilityToastTimeout from an Android Context for Dagger. get() takes the context
 * from the provider on each call and constructs a fresh instance through newInstance. create() is
 * the only way to get a factory.
 */
package app.friday.feature.tasks;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessibilityToastTimeout_Factory implements Factory<AccessibilityToastTimeout> {
  private final Provider<Context> contextProvider;

  private AccessibilityToastTimeout_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccessibilityToastTimeout get() {
    return newInstance(contextProvider.get());
  }

  public static AccessibilityToastTimeout_Factory create(Provider<Context> contextProvider) {
    return new AccessibilityToastTimeout_Factory(contextProvider);
  }

  public static AccessibilityToastTimeout newInstance(Context context) {
    return new AccessibilityToastTimeout(context);
  }
}
