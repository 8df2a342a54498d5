package app.friday.domain.talk

/** One row in the thread — finalised, or a local bubble still being saved/sent. */
sealed interface ThreadItem {
    /**
     * A reply in the thread. While local it is not yet final, and forClientId ties it to that
     * send's Mine bubble.
     */
    data class Reply(
        val message: ChatMessage,
        val local: Boolean = false,
        /** The clientId of the send this reply belongs to. */
        val forClientId: String? = null,
    ) : ThreadItem

    /** The user's own message. */
    data class Mine(
        val clientId: String,
        val text: String,
        val state: BubbleState,
        val serverId: Long? = null,
        val anchor: Long = 0,
    ) : ThreadItem
}
