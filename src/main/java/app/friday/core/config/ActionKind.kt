package app.friday.core.config

/** The actions an entry can step to. [id] is the wire form of each. */
enum class ActionKind(val id: String) {
    Reply("reply"),
    OpenEvent("openEvent"),
    OpenTasks("openTasks"),
    OpenCalendar("openCalendar"),
    ExpandSheet("expandSheet"),
    OpenScreenTime("openScreenTime"),
    OpenSettings("openSettings"),
    QuietHour("quietHour"),
    AddGoal("addGoal"),
    ;

    companion object {
        /** The kind with this [id], or null when there is none. */
        fun fromId(id: String): ActionKind? = entries.firstOrNull { it.id == id }
    }
}
