/*
 * Groups twelve navigation callbacks into one plain class, none of which returns a value.
 */
package app.friday.feature.hub

/**
 * onAsk, onTask and onGoal each take one string, while onSettings takes an origin and a label that
 * may both be null.
 */
class HubNav(
  val onChat: () -> Unit,
  val onCheckin: () -> Unit,
  val onAsk: (String) -> Unit,
  val onTasks: () -> Unit,
  val onTask: (String) -> Unit,
  val onGoals: () -> Unit,
  val onGoal: (String) -> Unit,
  val onFocus: () -> Unit,
  val onScreenTime: () -> Unit,
  val onNotebook: () -> Unit,
  val onSettings: (origin: String?, label: String?) -> Unit,
  val onSignIn: () -> Unit,
)
