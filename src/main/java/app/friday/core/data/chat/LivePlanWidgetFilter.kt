/*
 * Predicate that accepts any value, null included, only when it is a Widget.Plan.
 */
package app.friday.core.data.chat

import app.friday.domain.talk.Widget

/** Matches plan widgets. */
private object LivePlanWidgetFilter : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean = item is Widget.Plan
}
