package app.friday.core.config

private fun checkColor(path: String, value: String?, errors: MutableList<ValidationError>) {
    // Null and unparseable colours get different messages.
    if (value == null) errors.add(ValidationError(path, "missing colour"))
    else if (FridayColor.parse(value) == null) errors.add(ValidationError(path, "'$value' is not a colour"))
}

private fun checkArt(path: String, value: String?, errors: MutableList<ValidationError>) {
    // Whitespace-only ids count as missing too.
    if (value.isNullOrBlank()) errors.add(ValidationError(path, "missing art id"))
}

/**
 * The range is inclusive, so 0.0 and 1.0 both pass.
 */
private fun checkShare(path: String, value: Double?, errors: MutableList<ValidationError>) {
    if (value == null || value < 0.0 || value > 1.0) errors.add(ValidationError(path, "missing or not 0 to 1"))
}
