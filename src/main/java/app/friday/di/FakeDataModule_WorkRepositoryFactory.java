/*
 * Supplies the WorkRepository binding from FakeDataModule.workRepository, handing it the
 * Room-backed repository, DebugFakeData and the TimeSource. Each get() resolves all three
 * providers anew and delegates to the static workRepository. That method also works with objects
 * already in hand, and it turns a null from the module into a NullPointerException.
 */
package app.friday.di;

import app.friday.core.common.TimeSource;
import app.friday.core.data.work.RoomWorkRepository;
import app.friday.debug.DebugFakeData;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the work repository; the component keeps the one result.
 */
public final class FakeDataModule_WorkRepositoryFactory implements Factory<WorkRepository> {
  private final Provider<RoomWorkRepository> realProvider;

  private final Provider<DebugFakeData> dataProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * Private; create is the only way in, and it stores the three providers without calling them.
   */
  private FakeDataModule_WorkRepositoryFactory(Provider<RoomWorkRepository> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    this.realProvider = realProvider;
    this.dataProvider = dataProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public WorkRepository get() {
    return workRepository(realProvider.get(), dataProvider.get(), timeProvider.get());
  }

  public static FakeDataModule_WorkRepositoryFactory create(Provider<RoomWorkRepository> realProvider, Provider<DebugFakeData> dataProvider, Provider<TimeSource> timeProvider) {
    return new FakeDataModule_WorkRepositoryFactory(realProvider, dataProvider, timeProvider);
  }

  public static WorkRepository workRepository(RoomWorkRepository real, DebugFakeData data, TimeSource time) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.workRepository(real, data, time));
  }
}
