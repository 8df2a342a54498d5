package app.friday.core.model

/**
 * A day's agenda. [events] may be empty. [eventsFailed] marks that reading the events failed, so
 * an empty list with it set is not the same as a free day.
 */
data class Agenda(
  val events: List<Event> = emptyList(),
  /** Morning briefing; null when there is none. */
  val briefing: Briefing? = null,
  val eventsFailed: Boolean = false,
) {
  companion object {
    /**
     * Shared default with no events and eventsFailed false, so it reads as a free day.
     */
    val Empty: Agenda = Agenda()

    /** [Empty] under the name the repositories and presence inputs read; own JVM name, as getEmpty is taken. */
    @get:JvmName("emptyAlias") val empty: Agenda get() = Empty
  }
}
