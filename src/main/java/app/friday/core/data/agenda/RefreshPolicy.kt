/*
 * Pairs a snapshot's allowed age with the minimum gap between fetches.
 */
package app.friday.core.data.agenda

import java.time.Duration

data class RefreshPolicy(val staleAfter: Duration, val minGap: Duration)
