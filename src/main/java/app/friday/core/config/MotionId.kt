package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Lightweight string identifier. Wrapping as @JvmInline + @Serializable
 * keeps the on-wire form a plain JSON string while giving Kotlin a
 * strict identifier type.
 */
@JvmInline
@Serializable
value class MotionId(val value: String)
