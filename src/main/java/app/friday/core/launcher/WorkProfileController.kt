/*
 * Switches a profile's quiet mode by handing the request to the launcher backend on the given
 * dispatcher.
 */
package app.friday.core.launcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Controls the work profile's quiet mode. */
class WorkProfileController(
  private val backend: LauncherBackend,
  private val dispatcher: CoroutineDispatcher,
) {

  /**
   * Suspends until the backend answers, then returns its result as given.
   */
  suspend fun setQuietMode(userSerial: Long, enable: Boolean): QuietModeResult =
    withContext(dispatcher) { backend.requestQuietMode(userSerial, enable) }
}
