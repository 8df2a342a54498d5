package app.friday.feature.settings

import app.friday.core.model.LaunchableApp

/**
 * Visible only in this file; holds the installed apps list as one value.
 */
private class Installed(val apps: List<LaunchableApp>)
