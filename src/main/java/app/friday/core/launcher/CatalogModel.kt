package app.friday.core.launcher

import app.friday.core.model.AppKey
import app.friday.core.model.LaunchableApp

/**
 * The app catalogue as a plain model, free of Android and coroutines.
 *
 * A user or a package is replaced as a whole, and entries dropped from the set between
 * replaces leave the model as removals.
 */
class CatalogModel {

    /**
     * A key is present only while its app exists; the label is the only value kept.
     */
    private val labels = HashMap<AppKey, String>()

    /** Users currently visible, with the flags entries are stamped from. */
    private var profileList: List<ProfileInfo> = emptyList()

    fun profiles(): List<ProfileInfo> = profileList

    fun setProfiles(profiles: List<ProfileInfo>) {
        profileList = profiles
    }

    /** Warm start: keep cached entries, discarding users no longer present; no diff. */
    fun loadCached(entries: List<AppEntry>) {
        // Filters against profileList, so setProfiles must run first; with no profiles nothing
        // loads.
        val known = profileList.mapTo(HashSet()) { it.userSerial }
        entries.filter { it.key.userSerial in known }.forEach { labels[it.key] = it.label }
    }

    /** A user went away; their entries leave without a diff. */
    fun removeUser(userSerial: Long) {
        labels.keys.removeAll { it.userSerial == userSerial }
    }

    fun replaceUser(userSerial: Long, fresh: List<AppEntry>): CatalogDiff =
        replace(fresh) { it.userSerial == userSerial }

    fun replacePackage(userSerial: Long, packageName: String, fresh: List<AppEntry>): CatalogDiff =
        replace(fresh) { it.userSerial == userSerial && it.packageName == packageName }

    /**
     * The re-query is authoritative for its scope: keys absent from it are removed. A key
     * at another scope is never removed.
     */
    private fun replace(fresh: List<AppEntry>, inScope: (AppKey) -> Boolean): CatalogDiff {
        val map = fresh.associate { it.key to it.label }
        // Computed before any mutation, so the diff describes the state the replace started from.
        val removed = labels.keys.filter { inScope(it) && it !in map }
        // New keys and changed labels only; an entry whose label is unchanged is not reported.
        val upserts = fresh.filter { labels[it.key] != it.label }
        removed.forEach { labels.remove(it) }
        upserts.forEach { labels[it.key] = it.label }
        return CatalogDiff(upserts = upserts, removed = removed)
    }

    fun snapshot(): List<LaunchableApp> {
        val byUser = profileList.associateBy { it.userSerial }
        return labels
            .mapNotNull { (key, label) ->
                val p = byUser[key.userSerial] ?: return@mapNotNull null
                LaunchableApp(key, label, p.isWork, p.isQuietMode)
            }
            .sortedWith(
                compareBy<LaunchableApp, String>(String.CASE_INSENSITIVE_ORDER) { it.label }
                    .thenBy { it.key.userSerial }
                    .thenBy { it.key.packageName }
                    .thenBy { it.key.className },
            )
    }
}
