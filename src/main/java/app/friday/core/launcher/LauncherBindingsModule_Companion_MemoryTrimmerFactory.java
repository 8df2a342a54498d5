/*
 * Builds a MemoryTrimmer from a set of Trimmable objects by passing the set to
 * LauncherBindingsModule.Companion.memoryTrimmer.
 */
package app.friday.core.launcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Set;

public final class LauncherBindingsModule_Companion_MemoryTrimmerFactory implements Factory<MemoryTrimmer> {
  private final Provider<Set<Trimmable>> trimmablesProvider;

  private LauncherBindingsModule_Companion_MemoryTrimmerFactory(
      Provider<Set<Trimmable>> trimmablesProvider) {
    this.trimmablesProvider = trimmablesProvider;
  }

  @Override
  public MemoryTrimmer get() {
    // The set is taken from its provider on every get. It may be empty, and what the trimmer then
    // does is decided by the module method, not here.
    return memoryTrimmer(trimmablesProvider.get());
  }

  public static LauncherBindingsModule_Companion_MemoryTrimmerFactory create(
      Provider<Set<Trimmable>> trimmablesProvider) {
    return new LauncherBindingsModule_Companion_MemoryTrimmerFactory(trimmablesProvider);
  }

  public static MemoryTrimmer memoryTrimmer(Set<Trimmable> trimmables) {
    return Preconditions.checkNotNullFromProvides(LauncherBindingsModule.Companion.memoryTrimmer(trimmables));
  }
}
