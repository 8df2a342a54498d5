/*
 * Fetches the activity's sync handle and requests a sync for the dispatch reason.
 */
package app.friday

import app.friday.core.data.work.SyncReason

internal suspend fun requestDispatchSync(activity: MainActivity) {
    activity.workSync.get().request(SyncReason.Dispatch)
}
