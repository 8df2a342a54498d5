/*
 * Exposes the repository's skipStatus as a suspending function; each invocation queries it again.
 */
package app.friday.nav

import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.SkipStatus

/** Reference to [PlanRepository.skipStatus]. */
internal class SkipStatusReference(private val receiver: PlanRepository) : suspend () -> SkipStatus {
    override suspend fun invoke(): SkipStatus = receiver.skipStatus()
}
