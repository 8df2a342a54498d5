/*
 * Builds the AppActionResolver from a set of AppActionProvider and a set of AppActionPolicy,
 * passing both to LauncherBindingsModule.Companion.actionResolver. The sets are fetched on each
 * get, so the resolver receives whatever the set bindings hold at that moment. An empty set is
 * passed through unchanged, and how it is handled is left to the module method.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Set;

public final class LauncherBindingsModule_Companion_ActionResolverFactory implements Factory<AppActionResolver> {
  private final Provider<Set<AppActionProvider>> providersProvider;

  private final Provider<Set<AppActionPolicy>> policiesProvider;

  private LauncherBindingsModule_Companion_ActionResolverFactory(
      Provider<Set<AppActionProvider>> providersProvider,
      Provider<Set<AppActionPolicy>> policiesProvider) {
    this.providersProvider = providersProvider;
    this.policiesProvider = policiesProvider;
  }

  @Override
  public AppActionResolver get() {
    return actionResolver(providersProvider.get(), policiesProvider.get());
  }

  public static LauncherBindingsModule_Companion_ActionResolverFactory create(
      Provider<Set<AppActionProvider>> providersProvider,
      Provider<Set<AppActionPolicy>> policiesProvider) {
    return new LauncherBindingsModule_Companion_ActionResolverFactory(providersProvider, policiesProvider);
  }

  public static AppActionResolver actionResolver(
      Set<AppActionProvider> providers, Set<AppActionPolicy> policies) {
    // Null from the module method becomes a NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.actionResolver(providers, policies));
  }
}
