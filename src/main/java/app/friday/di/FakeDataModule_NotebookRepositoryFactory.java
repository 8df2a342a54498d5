/*
 * Supplies the NotebookRepository binding. On each get the ServerNotebookRepository and the
 * DebugFakeData are resolved at once, while the FakeNotebookRepository and the FakeCheckinDay are
 * wrapped in Lazy. FakeDataModule.notebookRepository builds the result, and a null result is
 * rejected.
 */
package app.friday.di;

import app.friday.core.data.notebook.FakeCheckinDay;
import app.friday.core.data.notebook.FakeNotebookRepository;
import app.friday.core.data.notebook.NotebookRepository;
import app.friday.core.data.notebook.ServerNotebookRepository;
import app.friday.debug.DebugFakeData;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks FakeDataModule for the notebook repository. The fakes are handed over as Lazy,
 * so they are built only when the fake notebook is first used.
 */
public final class FakeDataModule_NotebookRepositoryFactory implements Factory<NotebookRepository> {
  private final Provider<ServerNotebookRepository> realProvider;

  private final Provider<FakeNotebookRepository> fakeProvider;

  private final Provider<DebugFakeData> dataProvider;

  /**
   * The check-in day fake, also fed to the chat factory; here it is used only through a Lazy made
   * in get.
   */
  private final Provider<FakeCheckinDay> memoryProvider;

  private FakeDataModule_NotebookRepositoryFactory(Provider<ServerNotebookRepository> realProvider, Provider<FakeNotebookRepository> fakeProvider, Provider<DebugFakeData> dataProvider, Provider<FakeCheckinDay> memoryProvider) {
    this.realProvider = realProvider;
    this.fakeProvider = fakeProvider;
    this.dataProvider = dataProvider;
    this.memoryProvider = memoryProvider;
  }

  @Override
  public NotebookRepository get() {
    // The argument order differs from the chat factory's, with data before memory. It follows
    // FakeDataModule.notebookRepository's parameters, so reordering either side breaks the call.
    return notebookRepository(realProvider.get(), DoubleCheck.lazy(fakeProvider), dataProvider.get(), DoubleCheck.lazy(memoryProvider));
  }

  public static FakeDataModule_NotebookRepositoryFactory create(Provider<ServerNotebookRepository> realProvider, Provider<FakeNotebookRepository> fakeProvider, Provider<DebugFakeData> dataProvider, Provider<FakeCheckinDay> memoryProvider) {
    return new FakeDataModule_NotebookRepositoryFactory(realProvider, fakeProvider, dataProvider, memoryProvider);
  }

  /**
   * Each Lazy reaches its provider only on its first get(), so a notebook that never uses the
   * fakes leaves both unbuilt.
   */
  public static NotebookRepository notebookRepository(ServerNotebookRepository real, Lazy<FakeNotebookRepository> fake, DebugFakeData data, Lazy<FakeCheckinDay> memory) {
    return Preconditions.checkNotNullFromProvides(FakeDataModule.INSTANCE.notebookRepository(real, fake, data, memory));
  }
}
