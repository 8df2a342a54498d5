/*
 * Hands out FocusDao values to the dependency graph: create() stores a database provider, and each
 * get() pulls the database from it and passes it to the static focusDao, which defers to
 * FocusDataModule.
 */
package app.friday.core.data.focus;

import app.friday.core.data.db.FridayDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FocusDataModule.focusDao for a new value; nothing is kept between calls.
 */
public final class FocusDataModule_FocusDaoFactory implements Factory<FocusDao> {
  private final Provider<FridayDatabase> dbProvider;

  private FocusDataModule_FocusDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public FocusDao get() {
    return focusDao(dbProvider.get());
  }

  public static FocusDataModule_FocusDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new FocusDataModule_FocusDaoFactory(dbProvider);
  }

  public static FocusDao focusDao(FridayDatabase db) {
    // checkNotNullFromProvides throws if the module returns null, so a null dao fails here instead
    // of reaching a caller.
    return Preconditions.checkNotNullFromProvides(FocusDataModule.INSTANCE.focusDao(db));
  }
}
