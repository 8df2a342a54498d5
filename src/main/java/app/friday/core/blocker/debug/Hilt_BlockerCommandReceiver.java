package app.friday.core.blocker.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base BlockerCommandReceiver extends in place of BroadcastReceiver. Android creates receivers itself, so the
 * fields are filled on the first onReceive, from the application's component, before the
 * subclass reads them.
 */
public abstract class Hilt_BlockerCommandReceiver extends BroadcastReceiver {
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
          ((BlockerCommandReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectBlockerCommandReceiver(UnsafeCasts.<BlockerCommandReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
