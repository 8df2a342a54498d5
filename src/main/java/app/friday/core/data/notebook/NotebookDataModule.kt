package app.friday.core.data.notebook

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.network.NotebookApi
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the server-backed notebook repository and the fake notebook and
 * check-in day sources.
 */
@Module
@InstallIn(SingletonComponent::class)
object NotebookDataModule {
    /**
     * Lazy defers creating the API until the repository first calls api; Singleton keeps one
     * repository, so that API instance is shared.
     */
    @Provides
    @Singleton
    fun serverNotebookRepository(api: Lazy<NotebookApi>, prefs: PrefsRepository): ServerNotebookRepository =
        ServerNotebookRepository(
            api = { api.get() },
            // Plain Log for diagnostics.
            log = { Log.i("Notebook", it) },
            // Turns the notebook setting off locally.
            onOff = { prefs.setNotebookOn(false) },
        )

    /**
     * Both fakes read time from the injected TimeSource.
     */
    @Provides
    @Singleton
    fun fakeNotebookRepository(time: TimeSource): FakeNotebookRepository =
        FakeNotebookRepository(time)

    @Provides
    @Singleton
    fun fakeCheckinDay(time: TimeSource): FakeCheckinDay = FakeCheckinDay(time)
}
