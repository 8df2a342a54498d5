package app.friday.core.blocker

import java.time.Instant
import java.time.ZoneId

/**
 * The block in progress: what it is, when it [end]s, whether it is [strict]
 * and which [packages] it covers.
 */
data class CommitmentNow(
    val blockId: String,
    val taskId: String?,
    val title: String,
    val end: Instant,
    val strict: Boolean,
    val packages: Set<String>,
    val zone: ZoneId = ZoneId.systemDefault(),
) {
    // Leaves out the title and package names; only the package count is shown.
    override fun toString() = "CommitmentNow(blockId=$blockId, end=$end, strict=$strict, apps=${packages.size})"
}
