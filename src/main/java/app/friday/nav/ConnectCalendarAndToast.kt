/*
 * Suspends while the plan layer connects the calendar, then shows a toast only when it returns a
 * non-null message.
 */
package app.friday.nav

import androidx.activity.ComponentActivity

/** Connect Calendar via the plan layer and toast the returned message, if any. */
internal suspend fun connectCalendarAndToast(deps: RootDeps, activity: ComponentActivity) {
    deps.plan?.connectCalendar(activity)?.let { deps.homeViewModel.toast(it) }
}
