package app.friday.core.data.chat

import app.friday.domain.talk.ThreadItem

// Tells whether an item is a [ThreadItem.Reply].
private object IsReplyItem : (Any?) -> Boolean {
    /**
     * Null and any other type give false.
     */
    override fun invoke(it: Any?): Boolean = it is ThreadItem.Reply
}
