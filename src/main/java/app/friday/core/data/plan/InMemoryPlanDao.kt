/*
 * Keeps plan days and skip rows in two concurrent maps, keyed by day and by client id, so it can
 * serve as a PlanDao without a database. Each call reads or changes only its own map, so the calls
 * need no set order.
 */
package app.friday.core.data.plan

import java.util.concurrent.ConcurrentHashMap

class InMemoryPlanDao : PlanDao {
    private val days = ConcurrentHashMap<String, PlanDayEntity>()
    private val skipRows = ConcurrentHashMap<String, PlanSkipEntity>()

    override suspend fun day(day: String): PlanDayEntity? = days[day]

    override suspend fun saveDay(row: PlanDayEntity) {
        days[row.day] = row
    }

    override suspend fun pruneDays(before: String) {
        // Keys are compared as strings, the same way the SQL prune compares text, so the cut
        // follows character order.
        days.keys.removeAll { it < before }
    }

    override suspend fun addSkip(row: PlanSkipEntity) {
        // Mesmo efeito do INSERT OR IGNORE: mantém a linha já existente.
        skipRows.putIfAbsent(row.clientId, row)
    }

    /**
     * The map keeps no order, so the rows are sorted on each call to match the ORDER BY of the
     * Room query.
     */
    override suspend fun skips(): List<PlanSkipEntity> = skipRows.values.sortedBy { it.createdAtMs }

    override suspend fun dropSkip(clientId: String) {
        skipRows.remove(clientId)
    }

    override suspend fun clearSkips() {
        skipRows.clear()
    }

    override suspend fun clearDays() {
        days.clear()
    }
}
