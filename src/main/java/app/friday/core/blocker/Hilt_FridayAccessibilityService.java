package app.friday.core.blocker;

import android.accessibilityservice.AccessibilityService;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base FridayAccessibilityService extends in place of AccessibilityService. Android creates
 * the service itself, so its fields are filled in onCreate, through the service component, before
 * the subclass runs any of its own code.
 */
public abstract class Hilt_FridayAccessibilityService extends AccessibilityService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FridayAccessibilityService_GeneratedInjector) this.generatedComponent()).injectFridayAccessibilityService(UnsafeCasts.<FridayAccessibilityService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
