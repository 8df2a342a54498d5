package app.friday.core.focus.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base FocusCommandReceiver extends in place of BroadcastReceiver. Android creates receivers itself, so the
 * fields are filled on the first onReceive, from the application's component, before the
 * subclass reads them.
 */
public abstract class Hilt_FocusCommandReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((FocusCommandReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectFocusCommandReceiver(UnsafeCasts.<FocusCommandReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
