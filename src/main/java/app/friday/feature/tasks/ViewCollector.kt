package app.friday.feature.tasks

private class ViewCollector(private val model: TasksViewModel) {
    suspend fun collectView() {
        // Suspends until work.view completes; each view reaches onView in order.
        model.work.view.collect { w ->
            model.onView(w)
        }
    }
}
