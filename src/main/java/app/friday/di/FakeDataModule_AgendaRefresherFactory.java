/*
 * Supplies the AgendaRefresher binding. get resolves the ServerAgendaRepository and the
 * DebugFakeData, hands both to FakeDataModule.agendaRefresher, and rejects a null result.
 */
package app.friday.di;

import app.friday.core.data.agenda.AgendaRefresher;
import app.friday.core.data.agenda.ServerAgendaRepository;
import app.friday.debug.DebugFakeData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the agenda refresher; the component keeps the one result.
 */
public final class FakeDataModule_AgendaRefresherFactory implements Factory<AgendaRefresher> {
  /**
   * Resolved eagerly on every get, unlike the Lazy fakes in the chat factory, so the server
   * repository is built whenever a refresher is asked for.
   */
  private final Provider<ServerAgendaRepository> realProvider;

  private final Provider<DebugFakeData> dataProvider;

  private FakeDataModule_AgendaRefresherFactory(Provider<ServerAgendaRepository> realProvider, Provider<DebugFakeData> dataProvider) {
    this.realProvider = realProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public AgendaRefresher get() {
    return agendaRefresher(realProvider.get(), dataProvider.get());
  }

  public static FakeDataModule_AgendaRefresherFactory create(Provider<ServerAgendaRepository> realProvider, Provider<DebugFakeData> dataProvider) {
    return new FakeDataModule_AgendaRefresherFactory(realProvider, dataProvider);
  }

  /**
   * The argument order, server repository then fake data, must match
   * FakeDataModule.agendaRefresher.
   */
  public static AgendaRefresher agendaRefresher(ServerAgendaRepository real, DebugFakeData data) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.agendaRefresher(real, data));
  }
}
