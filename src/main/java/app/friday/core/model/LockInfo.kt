package app.friday.core.model

data class LockInfo(
    val reason: String,
    val unlockAtEpochMs: Long? = null,
    val key: AppKey? = null,
)
