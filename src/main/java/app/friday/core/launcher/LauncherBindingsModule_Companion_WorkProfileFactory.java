/*
 * Builds a WorkProfileController by passing a LauncherBackend and a CoroutineDispatcher to
 * LauncherBindingsModule.Companion.workProfile. create() stores the two providers, and each get()
 * reads both before delegating to the static workProfile method.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LauncherBindingsModule_Companion_WorkProfileFactory implements Factory<WorkProfileController> {
  private final Provider<LauncherBackend> backendProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private LauncherBindingsModule_Companion_WorkProfileFactory(
      Provider<LauncherBackend> backendProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.backendProvider = backendProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkProfileController get() {
    // Both providers are queried on every get(), backend first and then dispatcher. Whether the
    // same backend comes back each time depends on how that provider is scoped, not on this class.
    return workProfile(backendProvider.get(), dispatcherProvider.get());
  }

  public static LauncherBindingsModule_Companion_WorkProfileFactory create(
      Provider<LauncherBackend> backendProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LauncherBindingsModule_Companion_WorkProfileFactory(backendProvider, dispatcherProvider);
  }

  public static WorkProfileController workProfile(LauncherBackend backend,
      CoroutineDispatcher dispatcher) {
    // A null controller from the module method becomes a NullPointerException here instead of
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.workProfile(backend, dispatcher));
  }
}
