/*
 * Tests any value, null included, for being a thread reply.
 */
package app.friday.feature.talk

import app.friday.domain.talk.ThreadItem

/** Keeps only [ThreadItem.Reply] items. */
private object ReplyFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?) = it is ThreadItem.Reply
}
