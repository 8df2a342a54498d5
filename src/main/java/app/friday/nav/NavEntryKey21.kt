/*
 * Stateless function object whose result is defaultContentKey applied to the given key.
 */
package app.friday.nav

import androidx.navigation3.runtime.defaultContentKey

private object NavEntryKey21 : (Any) -> Any {
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
