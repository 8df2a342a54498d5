package app.friday.feature.notebook

/** the notebook's two tabs. */
enum class NotebookTab { Days, About }
