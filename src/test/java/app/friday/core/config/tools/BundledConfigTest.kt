package app.friday.core.config.tools

import app.friday.core.config.ConfigCodec
import app.friday.core.config.Validator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The shipped config must pass the same strict check ValidateBundledConfig runs at build time:
 * a bundle with any error is rejected whole and the app falls back to its emergency config.
 */
class BundledConfigTest {

    private val assets = File(System.getProperty("basedir") ?: ".", "src/main/assets")

    @Test
    fun bundledConfigPassesStrictValidation() {
        val config = ConfigCodec.decodeConfig(
            File(assets, "friday-tokens.json").readText(),
            File(assets, "friday-presence.json").readText(),
        )

        val problems = Validator.validate(config, strict = true).map { it.toString() }

        assertEquals(emptyList<String>(), problems)
    }
}
