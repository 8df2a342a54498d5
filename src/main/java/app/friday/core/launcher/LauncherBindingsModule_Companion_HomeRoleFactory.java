/*
 * Produces a HomeRole from the Android Context by calling
 * LauncherBindingsModule.Companion.homeRole, with a null result rejected.
 */
package app.friday.core.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LauncherBindingsModule_Companion_HomeRoleFactory implements Factory<HomeRole> {
  private final Provider<Context> contextProvider;

  private LauncherBindingsModule_Companion_HomeRoleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeRole get() {
    // Each get reads the context provider again and asks the module method for a HomeRole; the
    // factory caches nothing, so any sharing depends on the binding.
    return homeRole(contextProvider.get());
  }

  public static LauncherBindingsModule_Companion_HomeRoleFactory create(
      Provider<Context> contextProvider) {
    return new LauncherBindingsModule_Companion_HomeRoleFactory(contextProvider);
  }

  public static HomeRole homeRole(Context context) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.homeRole(context));
  }
}
