package app.friday.core.data.agenda;

import app.friday.core.auth.AuthRepository;
import app.friday.core.data.session.AuthSessionRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.realSession for a new value; nothing is kept between calls. auth is
 * handed over as Lazy, so it is built on its first get().
 */
public final class AgendaModule_RealSessionFactory implements Factory<AuthSessionRepository> {
  private final Provider<AuthRepository> authProvider;

  private AgendaModule_RealSessionFactory(Provider<AuthRepository> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public AuthSessionRepository get() {
    return realSession(DoubleCheck.lazy(authProvider));
  }

  public static AgendaModule_RealSessionFactory create(Provider<AuthRepository> authProvider) {
    return new AgendaModule_RealSessionFactory(authProvider);
  }

  public static AuthSessionRepository realSession(Lazy<AuthRepository> auth) {
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.realSession(auth));
  }
}
