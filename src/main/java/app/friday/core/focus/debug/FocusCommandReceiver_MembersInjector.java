/*
 * Injects a FocusEngine into an already constructed FocusCommandReceiver by writing its engine
 * field, taking the engine from the provider each time injectMembers runs.
 */
package app.friday.core.focus.debug;

import app.friday.core.focus.FocusEngine;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FocusCommandReceiver_MembersInjector implements MembersInjector<FocusCommandReceiver> {
  private final Provider<FocusEngine> engineProvider;

  private FocusCommandReceiver_MembersInjector(Provider<FocusEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public void injectMembers(FocusCommandReceiver instance) {
    injectEngine(instance, engineProvider.get());
  }

  public static MembersInjector<FocusCommandReceiver> create(
      Provider<FocusEngine> engineProvider) {
    return new FocusCommandReceiver_MembersInjector(engineProvider);
  }

  public static void injectEngine(FocusCommandReceiver instance, FocusEngine engine) {
    // Writes the field directly, so engine must be visible to this package and not private; any
    // earlier value is overwritten.
    instance.engine = engine;
  }
}
