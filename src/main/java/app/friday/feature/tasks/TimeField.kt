package app.friday.feature.tasks

/** Whether a time can be added. */
data class TimeField(val canAdd: Boolean)
