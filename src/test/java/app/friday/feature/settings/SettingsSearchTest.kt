/*
 * Builds the settings index from the app resources and the default blocker labels, then checks
 * SettingsIndex.find by the ids it returns. Queries are matched against titles and synonyms, and a
 * SettingsVisibility argument decides which rows may answer. As a result, the same words find
 * different rows when signed in, when the blocker is paused, or while prefs are still loading.
 */
package app.friday.feature.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.friday.core.config.BlockerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings search: words match titles and synonyms, and only rows the state shows are found. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsSearchTest {
    private val entries = SettingsIndex.entries(
        ApplicationProvider.getApplicationContext<Application>().resources,
        BlockerConfig().copy.labels,
    )

    /**
     * Uses the default visibility unless a test passes its own.
     */
    private fun ids(query: String, visibility: SettingsVisibility = SettingsVisibility()) =
        SettingsIndex.find(entries, query, visibility).map { it.id }

    @Test
    fun everyQueryWordMustStartAWordOfTheTitleOrASynonym() {
        assertTrue(ids("clock").containsAll(listOf("time_format", "status_bar")))
        // Titles count without being listed as synonyms, folded and by prefix.
        assertTrue("licences" in ids("LICEN"))
        assertTrue("licences" in ids("open source"))
        // A query word that starts no word of an entry drops that entry, even when another query
        // word matches it.
        assertEquals(emptyList<String>(), ids("open zebra"))
    }

    @Test
    fun rowsFollowTheStateTheyAreShownIn() {
        assertEquals(listOf("sign_in"), ids("log in"))
        // While signed out, the sign-out row is hidden.
        assertEquals(emptyList<String>(), ids("sign out"))
        assertEquals(listOf("account"), ids("sign out", SettingsVisibility(signedIn = true)))
        assertEquals(emptyList<String>(), ids("battery"))
        assertEquals(listOf("background"), ids("battery", SettingsVisibility(blockerPaused = true)))
        // Until prefs load only the always-drawn sections answer.
        val loading = SettingsVisibility(prefsLoaded = false)
        assertEquals(emptyList<String>(), ids("clock", loading))
        assertEquals(listOf("licences"), ids("licences", loading))
    }
}
