package app.friday.feature.tasks

import app.friday.domain.work.WorkView

private class ExtrasBuilder {
    operator fun invoke(
        v: WorkView,
        today: Today,
        notebook: Boolean,
        signedIn: Boolean,
    ): PageExtras {
        // Passes arguments unchanged to TasksUiMapper.extras, in the same order.
        return TasksUiMapper.extras(v, today, notebook, signedIn)
    }
}
