/*
 * Whatever id arrives, including null, replaces the shared running state with a fresh RunningLocal
 * and resets hold progress to zero.
 */
package app.friday.feature.focus.screen

import kotlinx.coroutines.flow.FlowCollector

internal class RunningReset(private val screens: FocusScreens): FlowCollector<String?> {
  override suspend fun emit(value: String?) {
    screens.running.value = RunningLocal()
    screens.holdProgress.floatValue = 0f
  }
}
