package app.friday.core.data.chat

import kotlinx.serialization.Serializable

/**
 * The chat's local state: the enabled flag and the composer draft.
 */
@Serializable
public data class ChatLocal(
    /** Whether the chat is enabled; `false` by default. */
    val enabled: Boolean = false,
    /** The composer draft. */
    val draftText: String? = null,
    /** The day `[draftText]` was written in. */
    val draftDay: String? = null,
)
