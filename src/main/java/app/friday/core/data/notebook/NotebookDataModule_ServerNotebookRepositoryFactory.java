/*
 * Hands out ServerNotebookRepository values built from a NotebookApi and a PrefsRepository.
 * create() keeps one provider for each; get() resolves prefs at once, and the static
 * serverNotebookRepository passes both to NotebookDataModule and throws on a null result.
 */
package app.friday.core.data.notebook;

import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.network.NotebookApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() asks NotebookDataModule.serverNotebookRepository for a new value; nothing is kept
 * between calls. api is handed over as Lazy, so it is built on its first get().
 */
public final class NotebookDataModule_ServerNotebookRepositoryFactory implements Factory<ServerNotebookRepository> {
  private final Provider<NotebookApi> apiProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private NotebookDataModule_ServerNotebookRepositoryFactory(Provider<NotebookApi> apiProvider, Provider<PrefsRepository> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ServerNotebookRepository get() {
    // DoubleCheck.lazy makes a new Lazy on each get(); it calls apiProvider on its own first get()
    // and returns that same value afterwards, and if the repository never touches the api,
    // apiProvider is never called.
    return serverNotebookRepository(DoubleCheck.lazy(apiProvider), prefsProvider.get());
  }

  public static NotebookDataModule_ServerNotebookRepositoryFactory create(Provider<NotebookApi> apiProvider, Provider<PrefsRepository> prefsProvider) {
    return new NotebookDataModule_ServerNotebookRepositoryFactory(apiProvider, prefsProvider);
  }

  public static ServerNotebookRepository serverNotebookRepository(Lazy<NotebookApi> api, PrefsRepository prefs) {
    return Preconditions.checkNotNullFromProvides(NotebookDataModule.INSTANCE.serverNotebookRepository(api, prefs));
  }
}
