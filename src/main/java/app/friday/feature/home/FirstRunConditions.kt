package app.friday.feature.home

/** The device-facing facts behind the home-role and usage-access cards. */
data class FirstRunConditions(
    val isDefaultHome: Boolean,
    val usageGranted: Boolean,
)
