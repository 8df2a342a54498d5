package app.friday.core.data.chat

import app.friday.domain.talk.ThreadItem

/** Matches reply items of a thread. */
private object LivePlanReplyFilter : (Any?) -> Boolean {
    /**
     * Same test as ActReplyFilter; null and non-reply items return false.
     */
    override fun invoke(item: Any?): Boolean = item is ThreadItem.Reply
}
