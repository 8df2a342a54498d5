/*
 * Supplies the SessionRepository binding by passing the AuthSessionRepository and DebugFakeData
 * from its two providers to FakeDataModule.sessionRepository. Each get() resolves both providers
 * afresh and delegates to the static sessionRepository, which a caller holding the objects can use
 * directly. A null from the module makes that method throw a NullPointerException.
 */
package app.friday.di;

import app.friday.core.data.session.AuthSessionRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.debug.DebugFakeData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the session repository; the component keeps the one result.
 */
public final class FakeDataModule_SessionRepositoryFactory implements Factory<SessionRepository> {
  private final Provider<AuthSessionRepository> realProvider;

  private final Provider<DebugFakeData> dataProvider;

  /**
   * Private; create is the only way in, and it stores the providers without calling them.
   */
  private FakeDataModule_SessionRepositoryFactory(Provider<AuthSessionRepository> realProvider, Provider<DebugFakeData> dataProvider) {
    this.realProvider = realProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public SessionRepository get() {
    return sessionRepository(realProvider.get(), dataProvider.get());
  }

  public static FakeDataModule_SessionRepositoryFactory create(Provider<AuthSessionRepository> realProvider, Provider<DebugFakeData> dataProvider) {
    return new FakeDataModule_SessionRepositoryFactory(realProvider, dataProvider);
  }

  public static SessionRepository sessionRepository(AuthSessionRepository real, DebugFakeData data) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.sessionRepository(real, data));
  }
}
