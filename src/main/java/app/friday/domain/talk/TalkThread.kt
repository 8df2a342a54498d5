package app.friday.domain.talk

import java.time.LocalDate

/**
 * The conversation, reconciled against repeated server pulls.
 */
data class TalkThread(
    val loaded: Boolean = false,
    val day: LocalDate? = null,
    val greeting: ChatMessage? = null,
    val items: List<ThreadItem> = emptyList(),
    val callsLeft: Int? = null,
    /** Care flag as reported by the server. */
    val serverCare: Boolean = false,
) {
    val care: Boolean get() = serverCare

    /**
     * An unknown count (null) is never over the cap.
     */
    val overCap: Boolean get() = callsLeft == 0

    /** Newest id the list has seen, for stamping a Mine's anchor. */
    private val newestServerId: Long
        get() = items.maxOfOrNull {
            // Local replies and unsent Mine bubbles count as 0. An empty list or one with no
            // server ids yields anchor 0.
            when (it) {
                is ThreadItem.Mine -> it.serverId ?: 0L
                is ThreadItem.Reply -> if (it.local) 0L else it.message.id
            }
        } ?: 0

    /** The Mine bubble carrying [clientId], if any. */
    fun mine(clientId: String): ThreadItem.Mine? =
        items.filterIsInstance<ThreadItem.Mine>().firstOrNull { it.clientId == clientId }

    /** Optimistic send: anchor at the current newest server id. */
    fun addMine(clientId: String, text: String, state: BubbleState): TalkThread {
        // A repeated clientId leaves the thread unchanged.
        if (mine(clientId) != null) return this
        return copy(
            items = items + ThreadItem.Mine(
                clientId = clientId,
                text = text,
                state = state,
                anchor = newestServerId,
            ),
        )
    }

    fun withState(clientId: String, state: BubbleState): TalkThread =
        copy(items = items.map {
            if (it is ThreadItem.Mine && it.clientId == clientId) it.copy(state = state) else it
        })

    /** Drop a local reply in directly under the user's message. */
    fun addLocalCare(clientId: String): TalkThread {
        val at = items.indexOfFirst { it is ThreadItem.Mine && it.clientId == clientId }
        if (at < 0) return this
        val reply = ThreadItem.Reply(CareCopy.reply(clientId), local = true, forClientId = clientId)
        // The reply goes directly after its Mine bubble, ahead of anything that followed it.
        val out = items.toMutableList().apply { add(at + 1, reply) }
        return copy(items = out)
    }

    /**
     * Fold server rows into the thread one by one via [Rows.merge].
     */
    fun merge(rows: List<ChatMessage>): TalkThread =
        copy(items = rows.fold(items) { acc, msg -> Rows.merge(acc, msg) })

    /**
     * Reconcile with [today].
     */
    fun withDay(today: ChatDay): TalkThread {
        // A thread with no day yet counts as the same day.
        val sameDay = day == null || day == today.day
        // On a new day only local groups that carry a local reply survive.
        val keep = Rows.localOnly(items).filter { bubble ->
            sameDay || bubble.any { it is ThreadItem.Reply && it.local }
        }

        // Today's greeting wins. On a new day a missing greeting clears the old one instead of
        // carrying it over.
        val greeting = today.greeting ?: if (sameDay) this.greeting else null
        // The thread is rebuilt from server rows alone, so local items exist only if re-seated
        // below.
        var next = TalkThread(true, today.day, greeting,
            callsLeft = today.callsLeft, serverCare = today.care).merge(today.messages)

        // Re-seat each kept group after the last item that has no server id
        // or one at or below the group's anchor.
        for (bubble in keep) {
            // Each kept group must begin with its Mine bubble, or this cast throws.
            val mine = bubble.first() as ThreadItem.Mine
            // Skip a group whose Mine bubble is already back after the merge, so it never appears
            // twice.
            if (next.mine(mine.clientId) != null) continue
            // A missing server id counts as at or below the anchor, so local items stay ahead of
            // the group. If nothing matches, at is -1 and the group goes to the top. Example:
            // anchor 9 and rows 5, 9, 12 put the group after 9.
            val at = next.items.indexOfLast { item -> Rows.serverIdOf(item)?.let { it <= mine.anchor } ?: true }
            next = next.copy(items = next.items.toMutableList().apply { addAll(at + 1, bubble) })
        }
        return next
    }

    /** Swap one widget for its new copy. Matches by widget id. */
    fun withWidget(widget: Widget): TalkThread = copy(
        items = items.map { item ->
            if (item is ThreadItem.Reply && item.message.widgets.any { it.id == widget.id }) {
                item.copy(message = item.message.copy(
                    widgets = item.message.widgets.map { if (it.id == widget.id) widget else it },
                ))
            } else item
        },
    )

    /**
     * Put the replies to [userMessageId] back to pending; local replies to it
     * are dropped.
     */
    fun retrying(userMessageId: Long): TalkThread = copy(
        items = items.mapNotNull { item ->
            if (item is ThreadItem.Reply && item.local &&
                items.any { it is ThreadItem.Mine && it.serverId == userMessageId && it.clientId == item.forClientId }
            ) return@mapNotNull null
            if (item !is ThreadItem.Reply || item.message.replyTo != userMessageId) return@mapNotNull item
            when {
                item.local -> null
                else -> item.copy(message = item.message.copy(status = MessageStatus.Pending))
            }
        },
    )

    /**
     * The first Mine bubble that has left the sent-state [BubbleState.NotSent]
     * and has no answer yet.
     */
    fun awaiting(): ThreadItem.Mine? = items.filterIsInstance<ThreadItem.Mine>().firstOrNull {
        it.state != BubbleState.NotSent && !Rows.hasAnswer(items, it)
    }

    /**
     * The first pending server reply from Friday whose user message is not
     * among the Mine bubbles.
     */
    fun pendingServerReply(): ChatMessage? {
        for (item in items) {
            val msg = (item as? ThreadItem.Reply)?.takeIf { !it.local }?.message ?: continue
            if (msg.status != MessageStatus.Pending || msg.role != Role.Friday) continue
            val answered = items.any {
                // A Mine bubble without a server id never counts as the reply's user message.
                it is ThreadItem.Mine && it.serverId != null && it.serverId == msg.replyTo
            }
            if (!answered) return msg
        }
        return null
    }

    /** What the screen shows. Pending replies show only when they carry a helpline. */
    fun visible(): List<ThreadItem> = items.filter { item ->
        item !is ThreadItem.Reply ||
            item.message.status != MessageStatus.Pending ||
            item.message.widgets.any { it is Widget.Helpline }
    }
}
