package app.friday.feature.settings

/** One selectable option; [summary] is optional supporting text. */
data class Choice<T>(val value: T, val title: String, val summary: String? = null)
