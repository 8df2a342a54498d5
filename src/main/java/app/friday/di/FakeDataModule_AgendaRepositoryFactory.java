/*
 * Supplies the AgendaRepository binding. get resolves three inputs: the ServerAgendaRepository,
 * the DebugFakeData and a TimeSource. FakeDataModule.agendaRepository builds the repository from
 * them, and the result is checked for null.
 */
package app.friday.di;

import app.friday.core.common.TimeSource;
import app.friday.core.data.agenda.AgendaRepository;
import app.friday.core.data.agenda.ServerAgendaRepository;
import app.friday.debug.DebugFakeData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the agenda repository; the component keeps the one result.
 */
public final class FakeDataModule_AgendaRepositoryFactory implements Factory<AgendaRepository> {
  private final Provider<ServerAgendaRepository> realProvider;

  private final Provider<DebugFakeData> dataProvider;

  /**
   * The clock the module's repository is given; it comes from the graph, so a test can bind a
   * fixed TimeSource in its place.
   */
  private final Provider<TimeSource> timeProvider;

  private FakeDataModule_AgendaRepositoryFactory(Provider<ServerAgendaRepository> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    this.realProvider = realProvider;
    this.dataProvider = dataProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public AgendaRepository get() {
    // All three providers are called on each get, in field order, before the module method runs.
    return agendaRepository(realProvider.get(), dataProvider.get(), timeProvider.get());
  }

  public static FakeDataModule_AgendaRepositoryFactory create(Provider<ServerAgendaRepository> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    return new FakeDataModule_AgendaRepositoryFactory(realProvider, dataProvider, timeProvider);
  }

  public static AgendaRepository agendaRepository(ServerAgendaRepository real, DebugFakeData data, TimeSource time) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.agendaRepository(real, data, time));
  }
}
