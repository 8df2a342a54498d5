/*
 * Fetches the first value of several home-screen sources in parallel and keeps each one in a field
 * that callers read once ready turns true. Callers must call run, which suspends until every read
 * has finished or timed out. The result of config.load() is not kept here.
 */
package app.friday.feature.home

import android.content.Context
import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.Favourites
import app.friday.core.model.Agenda
import app.friday.core.usage.UsageRepository
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Preloads data for the home screen.
 *
 * Config and prefs are loaded without a time limit; the other reads give up after
 * [OPTIONAL_MS] and leave their value null. [ready] turns true once loading ends,
 * whether it succeeded or failed.
 */
@Singleton
class HomePreload @Inject constructor(
    private val config: ConfigRepository,
    private val prefsRepository: PrefsRepository,
    private val agendaRepository: AgendaRepository,
    private val work: WorkRepository,
    private val sessionRepository: SessionRepository,
    private val usageRepository: UsageRepository,
    private val favourites: Favourites,
    private val catalog: AppCatalog,
    @ApplicationContext private val context: Context,
) {
    @Volatile
    var prefs: Prefs? = null
        private set
    @Volatile
    var agenda: Agenda? = null
        private set
    @Volatile
    var workView: WorkView? = null
        private set
    @Volatile
    var signedIn: Boolean? = null
        private set
    @Volatile
    var screen: ScreenTile? = null
        private set
    @Volatile
    var dock: DockUi? = null
        private set

    private val mutableReady = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = mutableReady

    /**
     * The early return skips loading after a finished run. coroutineScope waits for all seven
     * children. If one child throws, the scope cancels the others and rethrows to the caller.
     */
    suspend fun run() {
        if (ready.value) return
        try {
            coroutineScope {
                launch { config.load() }
                launch { prefs = prefsRepository.load() }
                // first() suspends until the flow emits. If nothing arrives within the limit,
                // withTimeoutOrNull returns null instead of throwing.
                launch { agenda = withTimeoutOrNull(OPTIONAL_MS) { agendaRepository.agenda.first() } }
                launch { workView = withTimeoutOrNull(OPTIONAL_MS) { work.view.first() } }
                launch { signedIn = withTimeoutOrNull(OPTIONAL_MS) { sessionRepository.signedIn.first() } }
                launch { screen = withTimeoutOrNull(OPTIONAL_MS) { screenTileOf(usageRepository.preload(), null) } }
                launch {
                    dock = withTimeoutOrNull(OPTIONAL_MS) {
                        // The first { it.isNotEmpty() } call skips empty catalogue emissions. If
                        // the catalogue stays empty past the limit, dock stays null. The limit is
                        // read from its current value without suspending.
                        buildDock(
                            favourites = favourites.keys.first(),
                            apps = catalog.apps.first { it.isNotEmpty() },
                            ownPackage = context.packageName,
                            count = favourites.limit.value.toInt(),
                        )
                    }
                }
            }
        } finally {
            // Because this runs in finally, observers of ready stop waiting even after a failure
            // or cancellation. Any read that did not finish leaves its field null.
            mutableReady.value = true
        }
    }

    private companion object {
        /**
         * The optional reads run concurrently, so their total added wait is about 250 ms, not 5 ×
         * 250.
         */
        const val OPTIONAL_MS = 250L
    }
}
