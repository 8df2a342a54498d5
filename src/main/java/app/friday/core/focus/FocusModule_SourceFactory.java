/*
 * Exposes the FocusEngine as a FocusSource: on each get, the engine from the provider is passed
 * through FocusModule.INSTANCE.source.
 */
package app.friday.core.focus;

import app.friday.core.blocker.FocusSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FocusModule_SourceFactory implements Factory<FocusSource> {
  private final Provider<FocusEngine> engineProvider;

  private FocusModule_SourceFactory(Provider<FocusEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public FocusSource get() {
    return source(engineProvider.get());
  }

  public static FocusModule_SourceFactory create(Provider<FocusEngine> engineProvider) {
    return new FocusModule_SourceFactory(engineProvider);
  }

  public static FocusSource source(FocusEngine engine) {
    // A null result from the module method is turned into a NullPointerException here rather than
    // handed to the caller.
    return Preconditions.checkNotNullFromProvides(FocusModule.INSTANCE.source(engine));
  }
}
