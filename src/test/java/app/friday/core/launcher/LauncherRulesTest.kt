/*
 * Tests the launcher's list rules on plain objects, with no Android calls. CatalogModel sorts
 * entries, drops those from unknown profiles and reports per-package diffs. AppActionResolver
 * merges provider actions and lets policies hide shortcuts. FavouriteOrder does the list
 * arithmetic, and Favourites applies it to an in-memory store under a dock limit. Each test builds
 * its own objects, and key makes AppKeys on user 0 with class ".Main" unless told otherwise.
 */
package app.friday.core.launcher

import app.friday.core.model.AppKey
import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Catalog ordering and diffs, action ordering, and the favourites' order and limit. */
class LauncherRulesTest {

    private fun key(pkg: String, user: Long = 0, cls: String = ".Main") = AppKey(pkg, cls, user)

    @Test
    fun catalogSortsByLabelIgnoringCaseThenProfileAndDropsUnknownProfiles() {
        val model = CatalogModel()
        // Only profiles 0 and 10 are known, so the entry on profile 99 is dropped from the
        // snapshot.
        model.setProfiles(listOf(ProfileInfo(0, false, false), ProfileInfo(10, true, true)))
        model.loadCached(
            listOf(
                AppEntry(key("b.maps"), "maps"),
                AppEntry(key("a.mail", 10), "Mail"),
                AppEntry(key("a.mail"), "Mail"),
                AppEntry(key("c.gone", 99), "Atlas"),
                AppEntry(key("d.cal"), "calendar"),
            ),
        )
        val apps = model.snapshot()
        // Labels compare without case, so calendar < Mail < maps, and the two Mail entries come
        // next to each other.
        assertEquals(listOf("calendar", "Mail", "Mail", "maps"), apps.map { it.label })
        // A tie on the label is broken by profile serial: 0 before 10.
        assertEquals(listOf(0L, 10L), apps.filter { it.label == "Mail" }.map { it.key.userSerial })
        // The entry on profile 10 carries both flags of its ProfileInfo(10, true, true).
        assertEquals(LaunchableApp(key("a.mail", 10), "Mail", true, true), apps[2])
    }

    @Test
    fun packageRequeryReportsOnlyItsOwnRemovalsAndRealChanges() {
        val model = CatalogModel()
        model.setProfiles(listOf(ProfileInfo(0, false, false)))
        model.replaceUser(0, listOf(AppEntry(key("a"), "A"), AppEntry(key("b"), "B"), AppEntry(key("b", cls = ".Two"), "B2")))

        // Requerying package b: the unchanged B is not an upsert, the new .New is, the vanished
        // .Two is removed, and package a is left alone.
        val diff = model.replacePackage(0, "b", listOf(AppEntry(key("b"), "B"), AppEntry(key("b", cls = ".New"), "B3")))
        assertEquals(listOf(AppEntry(key("b", cls = ".New"), "B3")), diff.upserts)
        assertEquals(listOf(key("b", cls = ".Two")), diff.removed)
        // Sending the same list again yields an empty diff.
        assertEquals(false, model.replacePackage(0, "b", listOf(AppEntry(key("b"), "B"), AppEntry(key("b", cls = ".New"), "B3"))).isNotEmpty())
        assertEquals(listOf("A", "B", "B3"), model.snapshot().map { it.label })
    }

    @Test
    fun actionsSortByOrderThenIdAndOnlyAFirmPolicyHidesShortcuts() = runBlocking {
        val app = LaunchableApp(key("a"), "A")
        val provider = object : AppActionProvider {
            // Two shortcuts share order 1 and are listed b before a, so sorting by id must reverse
            // them.
            override suspend fun actions(app: LaunchableApp) = listOf(
                AppAction("app-info", "App info", ActionOrder.APP_INFO) { true },
                AppAction("shortcut:b", "B", 1) { true },
                AppAction("shortcut:a", "A", 1) { true },
                AppAction("favourite:add", "Add", ActionOrder.FAVOURITE) { true },
            )
        }
        fun policy(answer: Boolean?) = object : AppActionPolicy {
            override suspend fun hideShortcuts(app: LaunchableApp) = answer
        }
        // Shortcuts at order 1 sort by id, then favourite, then app info. A null policy expresses
        // no view, so nothing is hidden.
        assertEquals(
            listOf("shortcut:a", "shortcut:b", "favourite:add", "app-info"),
            AppActionResolver(setOf(provider), setOf(policy(null))).actionsFor(app).map { it.id },
        )
        // One true among the policies outweighs a false and hides both shortcut: actions.
        assertEquals(
            listOf("favourite:add", "app-info"),
            AppActionResolver(setOf(provider), setOf(policy(false), policy(true))).actionsFor(app).map { it.id },
        )
    }

    @Test
    fun favouritesKeepUnseenKeysInPlaceAndRefuseAtTheLimit() = runBlocking {
        val (a, b, x, c) = listOf(key("a"), key("b"), key("x"), key("c"))
        // The seen keys b and a take their new order in the slots they held (0 and 2), while the
        // unseen x stays at index 1.
        assertEquals(listOf(b, x, a), FavouriteOrder.reordered(listOf(a, x, b), listOf(b, a)))
        // c is not in the list yet, so it goes first, and the unseen a and x follow in their old
        // order.
        assertEquals(listOf(c, a, x), FavouriteOrder.reordered(listOf(a, x), listOf(c)))
        // Moving index 0 to index 2 takes a from the front to the back.
        assertEquals(listOf(b, x, a), FavouriteOrder.moved(listOf(a, b, x), 0, 2))

        val stored = MutableStateFlow(listOf(a, b, x, c))
        val store = object : FavouritesStore {
            override val keys = stored
            override suspend fun edit(transform: (List<AppKey>) -> List<AppKey>) { stored.value = transform(stored.value) }
        }
        // With a 400dp smallest width, the four stored keys already fill the dock, as the Full
        // answer for d shows.
        val favourites = Favourites(store, DockLimit(smallestWidthDp = 400))
        assertEquals(FavouriteChange.AlreadyPresent, favourites.add(a))
        assertEquals(FavouriteChange.Full, favourites.add(key("d")))
        // Only a and c are visible and swap places; b and x keep their slots, so the list becomes
        // c, b, x, a.
        assertEquals(true, favourites.move(listOf(a, c), 0, 1))
        assertEquals(listOf(c, b, x, a), stored.value)
        assertEquals(FavouriteChange.Removed, favourites.remove(b))
        // Removing b frees a slot, so d now fits.
        assertEquals(FavouriteChange.Added, favourites.add(key("d")))
    }
}
