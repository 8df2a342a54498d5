package app.friday.core.data.chat

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The shipped phrase lists parse into a matcher that tells crisis, soft and ordinary messages apart. */
class ChatPhrasesAssetTest {

    private val asset = File(System.getProperty("basedir") ?: ".", "src/main/assets/${ChatPhrasesAsset.FILE}")

    @Test
    fun bundledPhrasesParse() {
        val matcher = ChatPhrasesAsset.parse(asset.readText())

        // A stem ("suicid*") matches as a prefix; curly quotes are straightened first.
        assertTrue(matcher.isCrisis("I keep thinking about suicide"))
        assertTrue(matcher.isCrisis("I don’t want to be alive anymore"))
        assertTrue(matcher.isSoft("so stressed about tomorrow"))
        assertFalse(matcher.isCrisis("this deadline is killing me, add a task"))
        assertFalse(matcher.isSoft("add milk to my list"))
    }
}
