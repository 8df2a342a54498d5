package app.friday.core.data.plan

/** A recorded skip of a planned day. */
data class PlanSkipEntity(
    val clientId: String,
    val userId: Long,
    val day: String,
    /** The skip reason as its wire value. */
    val reason: String,
    val counts: Boolean,
    val createdAtMs: Long,
)
