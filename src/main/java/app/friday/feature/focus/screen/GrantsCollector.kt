/*
 * Stores each emitted grants value into the shared FocusScreens, replacing whatever value it held
 * before.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusGrants
import kotlinx.coroutines.flow.FlowCollector

internal class GrantsCollector(private val screens: FocusScreens): FlowCollector<FocusGrants> {
  override suspend fun emit(value: FocusGrants) {
    screens.latestGrants = value
  }
}
