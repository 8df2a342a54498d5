package app.friday.core.data.notebook

/** One labelled line in a day's page. */
public data class PageLine(val field: LineField, val label: String, val text: String)
