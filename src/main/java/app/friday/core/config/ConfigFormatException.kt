package app.friday.core.config

/** Raised when a config document does not decode. */
class ConfigFormatException(message: String, cause: Throwable? = null) : Exception(message, cause)
