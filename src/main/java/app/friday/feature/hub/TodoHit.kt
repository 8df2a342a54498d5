package app.friday.feature.hub

data class TodoHit(val taskId: String, val title: String, val state: TodoState)
