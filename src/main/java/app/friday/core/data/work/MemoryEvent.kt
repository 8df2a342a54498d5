package app.friday.core.data.work

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A single memory-eligible occurrence, identified by its [kind] with a JSON [payload].
 */
sealed interface MemoryEvent {
    val kind: String
    val payload: JsonObject

    /** A flow block opened; [via] names how it was opened. */
    data class BlockOpened(
        val via: String,
    ) : MemoryEvent {
        /**
         * A fixed string for this event type.
         */
        override val kind: String
            get() = "block_opened"
        /**
         * Rebuilt from via on every read, with "via" as its only key.
         */
        override val payload: JsonObject
            get() = JsonObject(mapOf("via" to JsonPrimitive(via)))
    }
}
