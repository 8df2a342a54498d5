package app.friday.core.config

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * The identifier of a reaction.
 */
@JvmInline
@Serializable
value class ReactionId(val value: String)
