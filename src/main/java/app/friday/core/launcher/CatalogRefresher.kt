package app.friday.core.launcher

/** Re-labels one app on demand. */
fun interface CatalogRefresher {
    /**
     * Names one package for one user, the same scope as replacePackage.
     */
    fun refresh(packageName: String, userSerial: Long)
}
