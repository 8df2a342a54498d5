package app.friday.core.designsystem

import java.lang.ref.WeakReference

/**
 * Remembers the last focused Friday indication node.
 */
internal object FocusMemory {

    /**
     * A weak reference keeps a removed node collectable. The reference may still resolve after
     * detach, hence the isAttached checks.
     */
    var last: WeakReference<FridayIndicationNode>? = null

    /** The remembered node, only when it is attached and still holds focus. */
    fun focused(): FridayIndicationNode? = last?.get()?.takeIf { it.isAttached && it.focused }

    /** The remembered node while it is attached, whether or not it still holds focus. */
    fun recent(): FridayIndicationNode? = last?.get()?.takeIf { it.isAttached }
}
