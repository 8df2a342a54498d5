package app.friday.feature.drawer

/** An app plus its score and today's minutes on it. */
internal data class Scored(val app: DrawerApp, val score: Int, val minutes: Int)
