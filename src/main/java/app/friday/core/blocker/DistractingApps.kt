package app.friday.core.blocker

import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.launcher.AppCatalog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * The apps that can be marked as distracting, each with whether it is on:
 * the built-in defaults, adjusted by what the user added or removed.
 */

@Singleton
class DistractingApps @Inject constructor(
    catalog: AppCatalog,
    prefs: PrefsRepository,
    unblockables: Unblockables,
) : DistractingList {

    /**
     * Rebuilt whenever the installed apps or the prefs emit.
     */
    override val apps: Flow<List<DistractingApp>> = combine(catalog.apps, prefs.prefs) { installed, p ->
        // Work-profile apps are not offered.
        installed.filter { !it.isWorkProfile }
            // Apps that must never be blocked are not offered either.
            .filter { it.packageName !in unblockables }
            .distinctBy { it.packageName }
            .map { app ->
                val byDefault = isDefault(app.packageName)
                DistractingApp(
                    packageName = app.packageName,
                    label = app.label,
                    on = isOn(app.packageName, byDefault, p),
                    byDefault = byDefault,
                )
            }
            .sortedBy { it.label.lowercase() }
    }.flowOn(Dispatchers.Default)

    /**
     * Explicit additions are unioned in raw, so an added package counts even when absent from
     * apps, as when it is uninstalled, work-profile or unblockable.
     */
    val packages: Flow<Set<String>> =
        combine(apps, prefs.prefs) { list, p -> list.filter { it.on }.mapTo(mutableSetOf()) { it.packageName } + p.distractingAdded }
            .distinctUntilChanged()

    companion object {
        fun isDefault(packageName: String) = packageName in DEFAULTS

        // An explicit addition wins over a removal; otherwise the default applies.
        fun isOn(packageName: String, byDefault: Boolean, prefs: Prefs) = when (packageName) {
            in prefs.distractingAdded -> true
            in prefs.distractingRemoved -> false
            else -> byDefault
        }

        /** Packages that count as distracting unless the user removes them. */
        val DEFAULTS = setOf(
            "com.instagram.android", "com.instagram.lite", "com.instagram.barcelona",
            "com.facebook.katana", "com.facebook.lite", "com.twitter.android",
            "com.zhiliaoapp.musically", "com.ss.android.ugc.trill", "com.zhiliaoapp.musically.go",
            "com.snapchat.android",
            "com.reddit.frontpage", "com.google.android.youtube", "com.pinterest", "com.tumblr",
            "xyz.blueskyweb.app", "com.ninegag.android.app",
            "in.mohalla.video", "in.mohalla.sharechat", "com.eterno.shortvideos",
        )
    }
}
