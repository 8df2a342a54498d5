/*
 * Suspend function that packs dock, prefs and work view into a Triple in argument order, with no
 * transformation.
 */
package app.friday.feature.home

import app.friday.core.data.prefs.Prefs
import app.friday.domain.work.WorkView

object InputsDockPrefs : suspend (DockUi, Prefs, WorkView) -> Triple<DockUi, Prefs, WorkView> {
    override suspend fun invoke(
        dock: DockUi,
        prefs: Prefs,
        work: WorkView,
    ): Triple<DockUi, Prefs, WorkView> = Triple(dock, prefs, work)
}
