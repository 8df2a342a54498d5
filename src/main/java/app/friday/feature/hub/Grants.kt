package app.friday.feature.hub

/**
 * The two grants: whether the app is the default home, and whether usage access is on.
 */
internal data class Grants(val defaultHome: Boolean, val usageOn: Boolean)
