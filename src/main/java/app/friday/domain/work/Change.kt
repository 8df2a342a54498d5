package app.friday.domain.work

/** How a field moves in an update: kept as it is, or set to a new value. */
sealed interface Change<out T> {
    /**
     * Typed Change<Nothing>, so the one Keep object fits a Change of any type.
     */
    data object Keep : Change<Nothing>
    data class To<T>(val value: T) : Change<T>
}
