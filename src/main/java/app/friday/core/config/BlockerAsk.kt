package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The choices offered when a blocked app is opened. Every field has a
 * default, so any field missing from the serialized form falls back to it.
 */
@Serializable
data class BlockerAsk(
    val options: List<BlockerAskOption> = listOf(
        BlockerAskOption("quick", "Something quick", 5, "go. Back in five?"),
        BlockerAskOption("task", "Getting something done", 15, "okay. Fifteen minutes."),
        BlockerAskOption("browse", "Just passing time", 10, "honest. Ten minutes."),
    ),
    val cancelLine: String = "good call.",
    val nudgeHoldMs: Long = 6_000,
)
