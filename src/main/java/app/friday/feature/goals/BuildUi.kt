package app.friday.feature.goals

import app.friday.domain.work.WorkView
import app.friday.feature.tasks.Today

/** Maps the view onto the UI and keeps the latest derived state for dispatch. */
internal class BuildUi(private val model: GoalsViewModel) :
  suspend (WorkView, Today, LocalGoals, SavedRoom?) -> GoalsUi {
  override suspend fun invoke(view: WorkView, today: Today, local: LocalGoals, chosen: SavedRoom?): GoalsUi {
    // Stored before mapping, so dispatches use the same today and room as this UI.
    model.today = today
    model.chosen = chosen
    return GoalsUiMapper.map(view, today, local, chosen)
  }
}
