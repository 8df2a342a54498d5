package app.friday.nav

/**
 * navigation3's default content key, which that library keeps internal: the key's string form.
 * The entry key helpers here use it so their keys follow the library's rule.
 */
internal fun defaultContentKey(key: Any): Any = key.toString()
