/*
 * Supplies the FocusScreen binding. Each get takes a FocusScreens from the provider and passes it
 * through AppModule.focusScreen, and the result is checked for null before it is returned.
 */
package app.friday.di;

import app.friday.core.blocker.FocusScreen;
import app.friday.feature.focus.screen.FocusScreens;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() hands the provider's FocusScreens to AppModule, which returns it as the
 * FocusScreen core code asks for.
 */
public final class AppModule_FocusScreenFactory implements Factory<FocusScreen> {
  private final Provider<FocusScreens> screenProvider;

  private AppModule_FocusScreenFactory(Provider<FocusScreens> screenProvider) {
    this.screenProvider = screenProvider;
  }

  @Override
  public FocusScreen get() {
    return focusScreen(screenProvider.get());
  }

  public static AppModule_FocusScreenFactory create(Provider<FocusScreens> screenProvider) {
    return new AppModule_FocusScreenFactory(screenProvider);
  }

  /**
   * Static, so a caller can produce the binding from a FocusScreens it already holds without
   * making a factory; a null from AppModule is rejected here rather than reaching the caller.
   */
  public static FocusScreen focusScreen(FocusScreens screen) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.focusScreen(screen));
  }
}
