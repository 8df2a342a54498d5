package app.friday.core.data.config

import android.content.Context
import android.content.pm.ApplicationInfo
import app.friday.core.config.RawConfig
import java.io.File
import java.io.FileNotFoundException

/**
 * Reads the bundled config from the app assets and, on debuggable builds, sideloaded
 * overrides from the files dir. [remote] keeps the [ConfigSources] default.
 */
class AssetConfigSources(private val context: Context) : ConfigSources {

    override fun remote(): RawConfig? = super.remote()

    override fun bundled(): RawConfig = RawConfig(
        tokens = readAsset(TOKENS_FILE),
        presence = readAsset(PRESENCE_FILE),
    )

    override fun debug(): RawConfig? {
        // Gated behind a debuggable build; a release build never reads the sideload dir.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return null
        val dir = File(context.filesDir, DEBUG_DIR)
        // takeIf skips a missing path or a directory with that name, leaving that field null.
        val tokens = File(dir, TOKENS_FILE).takeIf { it.isFile }?.readText()
        val presence = File(dir, PRESENCE_FILE).takeIf { it.isFile }?.readText()
        // Null only when both files are missing; a single override yields a RawConfig whose other
        // field stays null.
        return if (tokens == null && presence == null) null else RawConfig(tokens, presence)
    }

    /** Opens a bundled asset as text, or null if it is absent. */
    private fun readAsset(name: String): String? = try {
        // Only FileNotFoundException becomes null; any other read error propagates to the caller.
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: FileNotFoundException) {
        null
    }

    private companion object {
        const val TOKENS_FILE = "friday-tokens.json"
        const val PRESENCE_FILE = "friday-presence.json"
        const val DEBUG_DIR = "config-debug"
    }
}
