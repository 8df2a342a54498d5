package app.friday.feature.settings

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test

/** The shipped licence manifest parses, and every entry names what the screen shows. */
class LicencesAssetTest {

    private val asset = File(System.getProperty("basedir") ?: ".", "src/main/assets/${Licences.ASSET}")

    @Test
    fun bundledManifestParses() {
        val libraries = Licences.parse(asset.readText()).libraries

        assertTrue(libraries.isNotEmpty())
        // Most of what ships is under the Apache licence.
        assertTrue(libraries.any { it.licence == Licences.APACHE })
        libraries.forEach { library ->
            assertTrue(library.name, library.artifacts.isNotEmpty() && library.licence.isNotBlank())
            assertTrue(library.name, library.url.startsWith("https://") && library.copyright.isNotBlank())
        }
    }
}
