package app.friday.core.data.agenda;

import app.friday.core.auth.SessionListener;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks AgendaModule.agendaSessionListener for a new value; nothing is kept between
 * calls. repository is handed over as Lazy, so it is built on its first get().
 */
public final class AgendaModule_AgendaSessionListenerFactory implements Factory<SessionListener> {
  private final Provider<ServerAgendaRepository> repositoryProvider;

  private AgendaModule_AgendaSessionListenerFactory(Provider<ServerAgendaRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SessionListener get() {
    return agendaSessionListener(DoubleCheck.lazy(repositoryProvider));
  }

  public static AgendaModule_AgendaSessionListenerFactory create(Provider<ServerAgendaRepository> repositoryProvider) {
    return new AgendaModule_AgendaSessionListenerFactory(repositoryProvider);
  }

  public static SessionListener agendaSessionListener(Lazy<ServerAgendaRepository> repository) {
    return Preconditions.checkNotNullFromProvides(AgendaModule.INSTANCE.agendaSessionListener(repository));
  }
}
