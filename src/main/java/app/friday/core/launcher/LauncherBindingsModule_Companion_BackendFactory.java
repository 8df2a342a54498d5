/*
 * Produces the LauncherBackend from the Android Context via
 * LauncherBindingsModule.Companion.backend; other launcher factories in this package take that
 * backend as an input.
 */
package app.friday.core.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LauncherBindingsModule_Companion_BackendFactory implements Factory<LauncherBackend> {
  private final Provider<Context> contextProvider;

  private LauncherBindingsModule_Companion_BackendFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LauncherBackend get() {
    // The context is fetched from its provider on each get, and the module method is called
    // afresh.
    return backend(contextProvider.get());
  }

  public static LauncherBindingsModule_Companion_BackendFactory create(
      Provider<Context> contextProvider) {
    return new LauncherBindingsModule_Companion_BackendFactory(contextProvider);
  }

  public static LauncherBackend backend(Context context) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.backend(context));
  }
}
