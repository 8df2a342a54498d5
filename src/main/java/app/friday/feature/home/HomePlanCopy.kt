/*
 * Groups fixed English labels as const vals, which Kotlin inlines at each use site, so changing
 * one requires recompiling its callers.
 */
package app.friday.feature.home

/** The plan callout's words. */
internal object HomePlanCopy {
  const val PLAN_MY_DAY = "Plan my day"
  const val DRAFTING = "Drafting your day…"
  const val HOW_DID_TODAY_GO = "How did today go?"
  const val LATER = "Later"

  const val YESTERDAY_FIRST = "Yesterday first. Then your plan."

  const val MARK_YESTERDAY = "Mark yesterday"
  const val MARK_MY_DAY = "Mark my day"
}
