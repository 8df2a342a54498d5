/*
 * Supplies the raw bundled, remote and debug configs that ConfigRepository passes to ConfigLoader.
 */
package app.friday.core.data.config

import app.friday.core.config.RawConfig

interface ConfigSources {
    fun bundled(): RawConfig
    /**
     * Null unless an implementation overrides it.
     */
    fun remote(): RawConfig? = null
    fun debug(): RawConfig?
}
