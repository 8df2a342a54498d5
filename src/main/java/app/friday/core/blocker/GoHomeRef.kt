/*
 * Exposes the navigator's goHome as a plain no-argument function.
 */
package app.friday.core.blocker

private fun goHomeRef(navigator: LockNavigator): () -> Unit = navigator::goHome
