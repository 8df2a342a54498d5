/*
 * Builds FocusHistory objects for injection: get pulls a FocusDao and a FocusEngine from their
 * providers and hands them to newInstance, which calls the constructor directly.
 */
package app.friday.core.focus;

import app.friday.core.data.focus.FocusDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FocusHistory_Factory implements Factory<FocusHistory> {
  private final Provider<FocusDao> daoProvider;

  private final Provider<FocusEngine> engineProvider;

  private FocusHistory_Factory(Provider<FocusDao> daoProvider,
      Provider<FocusEngine> engineProvider) {
    this.daoProvider = daoProvider;
    this.engineProvider = engineProvider;
  }

  @Override
  public FocusHistory get() {
    // Nothing is cached here; each get asks both providers again and builds a new FocusHistory.
    return newInstance(daoProvider.get(), engineProvider.get());
  }

  public static FocusHistory_Factory create(Provider<FocusDao> daoProvider,
      Provider<FocusEngine> engineProvider) {
    return new FocusHistory_Factory(daoProvider, engineProvider);
  }

  public static FocusHistory newInstance(FocusDao dao, FocusEngine engine) {
    return new FocusHistory(dao, engine);
  }
}
