/*
 * Maps any key to its content key by delegating to defaultContentKey.
 */
package app.friday.nav

import androidx.navigation3.runtime.defaultContentKey

private object NavEntryKey19 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
