package app.friday.core.launcher

import app.friday.core.model.AppKey

/**
 * Order operations over the favourites, as plain lists so they are testable without a store.
 */
object FavouriteOrder {

    /** Move one item from [from] to [to]. An index out of range or a no-op yields the same list. */
    fun <T> moved(list: List<T>, from: Int, to: Int): List<T> {
        if (from !in list.indices || to !in list.indices || from == to) return list
        // removeAt shifts later items first, so [to] indexes the result: moving 0 to 2 in [a,b,c]
        // gives [b,c,a].
        return list.toMutableList().apply { add(to, removeAt(from)) }
    }

    /**
     * Stored order with [shown]'s relative order imposed on exactly the keys it contains and
     * every key it does not left where it was. If none of [shown] is stored, [shown] comes
     * first, followed by [stored], without duplicates.
     */
    fun reordered(stored: List<AppKey>, shown: List<AppKey>): List<AppKey> {
        // Each stored key appears at most once, so the iterator holds exactly one key per slot it
        // refills.
        val visible = shown.distinct().filter { it in stored }
        if (visible.isEmpty()) return (shown + stored).distinct()
        val visibleSet = visible.toSet()
        val remaining = visible.iterator()
        // Slots holding shown keys are refilled in shown order: stored [a,x,b], shown [b,a] gives
        // [b,x,a].
        return stored.map { if (it in visibleSet) remaining.next() else it }
    }
}
