package app.friday.feature.settings

/** Navigation callbacks for the settings root, a lambda each. */
private class RootNav(
    val onOpenLicences: () -> Unit,
    val onOpenKnownLimits: () -> Unit,
    val onOpenApps: () -> Unit,
    val onOpenDebug: (Page) -> Unit,
    val onOpenFocus: (() -> Unit)? = null,
    val leaveForFocus: (() -> Unit)? = null,
)
