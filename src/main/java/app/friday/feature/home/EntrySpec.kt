package app.friday.feature.home

/**
 * How a row enters the sheet: it scales and fades in, and drops [drop] px into place (22 dp for
 * Friday's reply, none for the others).
 */
internal data class EntrySpec(val drop: Float = 0f)
