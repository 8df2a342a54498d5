package app.friday.domain.talk

/**
 * How a row lands in the thread, and which rows are still local only.
 */
internal object Rows {

    /** Merges [row] into [items]: a user row replaces its own bubble or lands in id order,
     * a reply goes under the hand it answers or lands in id order. */
    fun merge(items: List<ThreadItem>, row: ChatMessage): List<ThreadItem> =
        if (row.role == Role.User) mergeUser(items, row) else mergeReply(items, row)

    private fun mergeUser(items: List<ThreadItem>, row: ChatMessage): List<ThreadItem> {
        // Matching on client id lets the server echo of a sent bubble replace it instead of adding
        // a second one.
        val index = items.indexOfFirst {
            it is ThreadItem.Mine &&
                (it.serverId == row.id || (row.clientId != null && it.clientId == row.clientId))
        }
        // A row with no client id gets a key built from its server id.
        val clientId = row.clientId ?: "server-${row.id}"
        val text = row.text.orEmpty()
        val stored = ThreadItem.Mine(clientId, text, BubbleState.Stored, row.id)
        if (index < 0) return insertById(items, stored, row.id)
        val old = items[index] as ThreadItem.Mine
        // The old bubble's anchor is kept across the replace.
        return moveUnderNewer(items, index, stored.copy(anchor = old.anchor), row.id)
    }

    /** Replaces the hand at [at] in place unless a row above it has a newer server id; then it is
     * re-inserted by [id], taking a local reply right under it along. */
    private fun moveUnderNewer(
        items: List<ThreadItem>,
        at: Int,
        stored: ThreadItem.Mine,
        id: Long,
    ): List<ThreadItem> {
        // Rows with no server id are skipped; only known ids decide whether the hand is out of
        // order.
        val newerBefore = items.subList(0, at).any { (serverIdOf(it) ?: return@any false) > id }
        if (!newerBefore) return items.toMutableList().also { it[at] = stored }

        // A local reply right under the hand moves with it so the pair stays together.
        val care = items.getOrNull(at + 1)?.takeIf { it is ThreadItem.Reply && it.local }
        val rest = items.filterIndexed { i, _ -> i != at && (care == null || i != at + 1) }
        val placed = insertById(rest, stored, id).toMutableList()
        care?.let { placed.add(placed.indexOf(stored) + 1, it) }
        return placed
    }

    private fun mergeReply(items: List<ThreadItem>, row: ChatMessage): List<ThreadItem> {
        val item = ThreadItem.Reply(row)
        // The null check stops a reply with a null replyTo from matching a hand that has no server
        // id yet.
        val i = items.indexOfFirst { it is ThreadItem.Mine && it.serverId != null && it.serverId == row.replyTo }
        val ownerId = (items.getOrNull(i) as? ThreadItem.Mine)?.clientId
        val same = items.indexOfFirst {
            it is ThreadItem.Reply &&
                (if (it.local) it.forClientId == ownerId else it.message.id == row.id)
        }
        return when {
            same >= 0 -> items.toMutableList().also { it[same] = item }
            i < 0 -> insertById(items, item, row.id)
            else -> {
                var end = i + 1
                // New replies go after any already under the hand, so replies keep arrival order.
                while (end < items.size && items[end] is ThreadItem.Reply) end++
                items.toMutableList().also { it.add(end, item) }
            }
        }
    }

    /** After the last row whose server id is below [id], or at the top if there is none. */
    private fun insertById(items: List<ThreadItem>, item: ThreadItem, id: Long): List<ThreadItem> {
        // Rows without server ids are passed over. Example: ids [3, none, 7] with id 5 inserts at
        // index 1, giving [3, 5, none, 7].
        var at = -1
        for (idx in items.indices.reversed()) {
            val l = serverIdOf(items[idx]) ?: continue
            if (l < id) {
                at = idx
                break
            }
        }
        return items.toMutableList().also { it.add(at + 1, item) }
    }

    /** Every hand without a server id, paired with the local reply right after it, if any. */
    fun localOnly(items: List<ThreadItem>): List<List<ThreadItem>> =
        items.mapIndexedNotNull { at, item ->
            if (item !is ThreadItem.Mine || item.serverId != null) return@mapIndexedNotNull null
            listOfNotNull(item, items.getOrNull(at + 1)?.takeIf { it is ThreadItem.Reply && it.local })
        }

    /** Whether a reply that is not pending answers [mine]. */
    fun hasAnswer(items: List<ThreadItem>, mine: ThreadItem.Mine): Boolean =
        items.any { it is ThreadItem.Reply && it.message.status != MessageStatus.Pending && answers(it, mine) }

    /**
     * Local replies match on client id, server replies on replyTo.
     */
    private fun answers(reply: ThreadItem.Reply, mine: ThreadItem.Mine): Boolean {
        return if (reply.local) reply.forClientId == mine.clientId
        else (mine.serverId ?: return false) == reply.message.replyTo
    }

    fun serverIdOf(item: ThreadItem): Long? = when (item) {
        is ThreadItem.Mine -> item.serverId
        is ThreadItem.Reply -> if (item.local) null else item.message.id
    }
}
