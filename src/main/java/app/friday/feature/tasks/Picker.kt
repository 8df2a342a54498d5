package app.friday.feature.tasks

/** The picker the page shows at a time. */
enum class Picker { When, Goal, Much }
