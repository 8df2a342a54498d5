package app.friday.di;

import android.content.Context;
import app.friday.core.launcher.DockLimit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() measures from the application context through AppModule; the component keeps the
 * one result, since the binding is a singleton.
 */
public final class AppModule_DockLimitFactory implements Factory<DockLimit> {
  private final Provider<Context> contextProvider;

  private AppModule_DockLimitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DockLimit get() {
    return dockLimit(contextProvider.get());
  }

  public static AppModule_DockLimitFactory create(Provider<Context> contextProvider) {
    return new AppModule_DockLimitFactory(contextProvider);
  }

  public static DockLimit dockLimit(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.dockLimit(context));
  }
}
