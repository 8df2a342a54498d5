/*
 * Provides the FridayDatabase by passing the Context from its provider to DataModule.database.
 * Each get() calls the module again; whether the same database is reused depends on how this
 * factory is scoped.
 */
package app.friday.core.data;

import android.content.Context;

import app.friday.core.data.db.FridayDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_DatabaseFactory implements Factory<FridayDatabase> {
  private final Provider<Context> contextProvider;

  private DataModule_DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FridayDatabase get() {
    return database(contextProvider.get());
  }

  public static DataModule_DatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_DatabaseFactory(contextProvider);
  }

  public static FridayDatabase database(Context context) {
    // Throws NullPointerException if the module returns null, so nothing downstream receives a
    // null database.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.database(context));
  }
}
