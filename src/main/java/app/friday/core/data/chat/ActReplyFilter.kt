package app.friday.core.data.chat

import app.friday.domain.talk.ThreadItem

/** Matches reply items of a thread. */
private object ActReplyFilter : (Any?) -> Boolean {
    /**
     * Takes Any? so mixed item lists can be filtered; null never matches.
     */
    override fun invoke(item: Any?): Boolean = item is ThreadItem.Reply
}
