/*
 * Names three config layers, Bundled, Remote and Debug, with no data attached.
 */
package app.friday.core.config

enum class ConfigLayer { Bundled, Remote, Debug }
