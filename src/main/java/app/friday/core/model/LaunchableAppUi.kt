/*
 * Pairs a launchable app with an optional restriction, null by default.
 */
package app.friday.core.model

data class LaunchableAppUi(
    val app: LaunchableApp,
    val restriction: AppRestriction? = null,
)
