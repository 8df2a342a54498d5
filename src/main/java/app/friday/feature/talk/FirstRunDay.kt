package app.friday.feature.talk

/**
 * First-run day-bar values.
 *
 * @property wake wake time.
 * @property windDown wind-down time.
 * @property appCount number of apps.
 * @property firstApps names of the first apps.
 * @property notes optional notes.
 * @property notebook notebook flag, on by default.
 */
data class FirstRunDay(
    val wake: String,
    val windDown: String,
    val appCount: Int,
    val firstApps: List<String>,
    val notes: String? = null,
    val notebook: Boolean = true,
)
