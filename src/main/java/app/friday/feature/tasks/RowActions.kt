/*
 * Bundles a row's callbacks; onRing reports a Boolean, and onTomorrow defaults to doing nothing.
 */
package app.friday.feature.tasks

class RowActions(
    val onRing: () -> Boolean,
    val onLongPress: () -> Unit,
    val onText: () -> Unit,
    val onTomorrow: () -> Unit = {},
)
