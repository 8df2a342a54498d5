/*
 * Supplies the FakeSignals binding. get resolves the DebugFakeData and passes it to
 * FakeDataModule.fakeSignals, and a null result is rejected.
 */
package app.friday.di;

import app.friday.core.data.fake.FakeSignals;
import app.friday.debug.DebugFakeData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the fake signals; nothing is kept between calls.
 */
public final class FakeDataModule_FakeSignalsFactory implements Factory<FakeSignals> {
  private final Provider<DebugFakeData> dataProvider;

  private FakeDataModule_FakeSignalsFactory(Provider<DebugFakeData> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public FakeSignals get() {
    return fakeSignals(dataProvider.get());
  }

  public static FakeDataModule_FakeSignalsFactory create(Provider<DebugFakeData> dataProvider) {
    return new FakeDataModule_FakeSignalsFactory(dataProvider);
  }

  /**
   * Static, so the signals can be built from a DebugFakeData already in hand; the null check turns
   * a null from the module into an immediate failure.
   */
  public static FakeSignals fakeSignals(DebugFakeData data) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.fakeSignals(data));
  }
}
