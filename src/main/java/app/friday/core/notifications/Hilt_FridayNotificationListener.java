/*
 * Gives the notification listener service its dependencies. onCreate calls inject, which gets the
 * component from a ServiceComponentManager and has it fill the listener's fields, and only then
 * runs the platform's own onCreate. The manager is built at most once, and the injected flag stops
 * a second inject call from injecting again.
 */
package app.friday.core.notifications;

import android.service.notification.NotificationListenerService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of FridayNotificationListener: onCreate fills its injected fields from the
 * service component before the listener connects. The component is made once, on first use.
 */
public abstract class Hilt_FridayNotificationListener extends NotificationListenerService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked null check in componentManager sees a manager that another thread
   * has fully built.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the fields are already set by the time the base
    // service's setup and any later callback run.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock, since a thread that waited here may find the manager
        // already built and must not replace it.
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

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FridayNotificationListener_GeneratedInjector) this.generatedComponent()).injectFridayNotificationListener(UnsafeCasts.<FridayNotificationListener>unsafeCast(this));
    }
  }
}
