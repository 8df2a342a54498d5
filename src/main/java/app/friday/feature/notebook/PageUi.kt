package app.friday.feature.notebook

import app.friday.core.data.notebook.DayPage
import java.time.LocalDate

/** Everything one notebook card draws for [day]. */
data class PageUi(
    val day: LocalDate,
    val page: DayPage? = null,
    val load: Load = Load.Loading,
    val editing: Boolean = false,
    val text: String = "",
    val saving: Boolean = false,
    val care: Boolean = false,
    val error: WriteError? = null,
    val confirmDelete: Boolean = false,
    val direct: Boolean = false,
    val shown: Boolean = false,
)
