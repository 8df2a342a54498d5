/*
 * Wraps a rule id string so it serializes as a plain JSON string.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Being a value class, it keeps ids typed separately from other strings.
 */
@JvmInline
@Serializable
value class RuleId(val value: String)
