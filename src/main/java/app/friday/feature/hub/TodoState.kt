package app.friday.feature.hub

enum class TodoState { Today, Late, Done, Undated, Later, Repeats }
