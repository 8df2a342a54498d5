package app.friday.feature.hub

// What search can do when you pick a result, bundled as one value.
class SearchActions(
    val onPlace: (Place) -> Unit,
    val onSetting: (String, String) -> Unit,
    val onTodo: (String) -> Unit,
    val onGoal: (String) -> Unit,
    val onAsk: ((String) -> Unit)?,
)
