package app.friday.domain.talk

/** メッセージ1件。Role は [Role]。 */
data class ChatMessage(
    val id: Long,
    val role: Role,
    /** 自分の送信メッセージの client_id。 */
    val clientId: String? = null,
    val text: String? = null,
    val lines: List<String> = emptyList(),
    val face: Face? = null,
    val quickReplies: List<String> = emptyList(),
    val actions: List<MessageAction> = emptyList(),
    /** 提案をタップしたときのアクション。 */
    val go: WidgetAction? = null,
    /** 再送メッセージが置き換える元の message_id。 */
    val retryOf: Long? = null,
    val status: MessageStatus = MessageStatus.Ok,
    /** このメッセージが返信している元の message_id。 */
    val replyTo: Long? = null,
    /** この返答に添えるカード。 */
    val widgets: List<Widget> = emptyList(),
)
