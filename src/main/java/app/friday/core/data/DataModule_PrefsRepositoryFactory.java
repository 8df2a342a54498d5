/*
 * Provides the PrefsRepository by passing the Context from its provider to
 * DataModule.prefsRepository. Nothing is resolved when create() runs; each get() asks the Context
 * provider again.
 */
package app.friday.core.data;

import android.content.Context;

import app.friday.core.data.prefs.PrefsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_PrefsRepositoryFactory implements Factory<PrefsRepository> {
  private final Provider<Context> contextProvider;

  private DataModule_PrefsRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PrefsRepository get() {
    return prefsRepository(contextProvider.get());
  }

  public static DataModule_PrefsRepositoryFactory create(Provider<Context> contextProvider) {
    return new DataModule_PrefsRepositoryFactory(contextProvider);
  }

  public static PrefsRepository prefsRepository(Context context) {
    // Throws NullPointerException when the module returns null, so a missing repository is
    // reported here and not where it is later used.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.prefsRepository(context));
  }
}
