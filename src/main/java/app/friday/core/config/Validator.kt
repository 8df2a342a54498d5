package app.friday.core.config

/**
 * Issues from all three checks are concatenated in that order; an empty list means the config
 * passed.
 */
object Validator {
  const val SUPPORTED_SCHEMA_VERSION = 1

  /** Every issue found by the tokens, presence and contrast checks. */
  fun validate(config: FridayConfig, strict: Boolean = false): List<ValidationError> =
    TokensValidation.validate(config.tokens) +
      PresenceValidation.validate(config, strict) +
      ContrastCheck.validate(config)
}
