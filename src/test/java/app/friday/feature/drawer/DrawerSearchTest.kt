package app.friday.feature.drawer

import app.friday.core.model.AppKey
import app.friday.core.model.LaunchableApp
import app.friday.core.model.LaunchableAppUi
import org.junit.Assert.assertEquals
import org.junit.Test

/** The drawer's search: what matches a query and in what order the matches come. */
class DrawerSearchTest {
    private fun app(label: String, pkg: String = label.lowercase().replace(" ", ".")) =
        DrawerApp(LaunchableAppUi(LaunchableApp(AppKey(pkg, "$pkg.Main", 0L), label)))

    private val maps = app("Google Maps")
    private val mail = app("Mail")
    private val gmail = app("Gmail")
    private val cafe = app("Café Bleu")
    private val camera = app("Camera")
    private val apps = listOf(maps, mail, gmail, cafe, camera)

    @Test
    fun matchesRankByKindThenUsageThenName() {
        // "ma": Mail's name starts with it, Google Maps has a word that does, Gmail only contains it.
        assertEquals(listOf(mail, maps, gmail), search(apps, "ma", NoUsage))
        // Initials count from two letters on, below a name's own start; one letter only matches a
        // name or a word start.
        assertEquals(listOf(gmail, maps), search(apps, "gm", NoUsage))
        assertEquals(listOf(gmail, maps), search(apps, "g", NoUsage))
        // Usage breaks ties between equal matches, never a better match.
        val usage = UsageRanker { key -> if (key == camera.key) 90 else if (key == cafe.key) 5 else 0 }
        assertEquals(listOf(camera, cafe), search(apps, "ca", usage))
        assertEquals(listOf(mail, maps, gmail), search(apps, "ma", UsageRanker { if (it == gmail.key) 500 else 0 }))
    }

    @Test
    fun foldingIgnoresCaseAndAccentsAndAnEmptyQueryKeepsTheList() {
        assertEquals(listOf(cafe), search(apps, "  CAFE ", NoUsage))
        assertEquals(apps, search(apps, "   ", NoUsage))
        assertEquals(emptyList<DrawerApp>(), search(apps, "zzz", NoUsage))
    }

    @Test
    fun theIndexSortsByFoldedNameAndLettersEachRun() {
        val index = DrawerIndex.of(listOf(mail, camera, cafe, app("9gag"), maps).map { it.ui }, hiddenPackage = "mail")
        assertEquals(listOf("9gag", "Café Bleu", "Camera", "Google Maps"), index.apps.map { it.label })
        assertEquals(listOf('#', 'C', 'G'), index.letters)
        val model = buildListModel(index, "", prompt = null, usage = NoUsage)
        assertEquals(listOf(true, true, false, true), model.entries.map { (it as ListEntry.Row).showLetter })
    }
}
