package app.friday.core.data.plan

import app.friday.core.network.PlanTodayDto

/** Persistence seam for the `/today` answer. */
interface PlanTodayStore {
    /**
     * Null means nothing is stored.
     */
    suspend fun read(): PlanTodayDto?

    suspend fun write(answer: PlanTodayDto?)

    /** No persistence: reads nothing, writes nothing. */
    object None : PlanTodayStore {
        // Stateless: a read after write still returns null.
        override suspend fun read(): PlanTodayDto? = null

        override suspend fun write(answer: PlanTodayDto?) = Unit
    }
}
