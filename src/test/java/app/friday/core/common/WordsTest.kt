/*
 * Checks two text helpers by example: folding text into search words and prefix matching a query
 * against them, and finding where a greeting opening ends, counting the name after it.
 */
package app.friday.core.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WordsTest {

    @Test
    fun searchMatchesWholeWordPrefixesOfFoldedText() {
        // Folding lowercases, strips accents, turns punctuation into spaces and collapses runs of
        // spaces, trimming both ends.
        assertEquals("cafe wi fi st", SearchWords.fold("  Café  Wi-Fi  St. "))
        val words = SearchWords.of("Screen time", "Daily limits")
        assertEquals(listOf("screen", "time", "daily", "limits"), words)
        // Query words match in any order and any case, each as a prefix of some word: lim starts
        // limits and scr starts screen.
        assertTrue(SearchWords.matches(words, "LIM scr"))
        assertTrue(SearchWords.matches(SearchWords.of("Café"), "cafe"))
        // Every query word must start some word; inside a word does not count.
        assertFalse(SearchWords.matches(words, "imits"))
        // One unmatched query word fails the whole query.
        assertFalse(SearchWords.matches(words, "screen week"))
    }

    @Test
    fun greetingOpeningCountsTheNameThatFollowsIt() {
        // The opening runs through the name and its following punctuation and space.
        assertEquals("Morning, Sam. ".length, Greetings.openingEnd("Morning, Sam. Design review at 10.", "Sam"))
        assertEquals("Good evening sam!".length, Greetings.openingEnd("Good evening sam!", "Sam"))
        // Samantha is not the name Sam, so only the greeting word and its space count.
        assertEquals("Hi ".length, Greetings.openingEnd("Hi Samantha, hello.", "Sam"))
        // With no known name, the word after the greeting is still counted as part of the opening.
        assertEquals("Hey, Alex. ".length, Greetings.openingEnd("Hey, Alex. Two left.", null))
        // A word that merely starts with a greeting does not open one, so the result is 0.
        assertEquals(0, Greetings.openingEnd("Hint: the doc is due.", "Sam"))
        assertEquals(0, Greetings.openingEnd("Three tasks left.", null))
    }
}
