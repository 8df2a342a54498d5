package app.friday.core.config

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/** Identifier of a spring spec. */
@JvmInline
@Serializable
value class SpringId(val value: String)
