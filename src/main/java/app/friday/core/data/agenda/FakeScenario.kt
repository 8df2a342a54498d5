/*
 * Enumerates the demo scenarios FakeAgendaRepository can render, each pairing a lookup id with a
 * display label; ids are matched exactly against the id field, not the entry name.
 */
package app.friday.core.data.agenda

enum class FakeScenario(val id: String, val label: String) {
    Busy("busy", "Busy day"),
    Bare("bare", "Bare day"),
    Overdue("overdue", "Overdue tasks"),
    InProgress("in-progress", "Event in progress"),
    Done("done", "Some tasks done"),
    Tasks("tasks", "Every kind of task"),
    Spec("spec", "The v11 spec's day"),
    ;

    companion object {
        /** An unknown id falls back to [Busy]. */
        fun fromId(id: String): FakeScenario = entries.firstOrNull { it.id == id } ?: Busy
    }
}
