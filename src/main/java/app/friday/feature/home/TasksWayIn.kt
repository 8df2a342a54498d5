package app.friday.feature.home

/** A way into the tasks view. */
sealed interface TasksWayIn {
    /**
     * Only Show names a task; Add and All carry no data.
     */
    data class Show(val taskKey: String) : TasksWayIn
    data object Add : TasksWayIn
    data object All : TasksWayIn
}
