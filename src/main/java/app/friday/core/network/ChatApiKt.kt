@file:JvmName("ChatApiKt")

package app.friday.core.network

/** Capability header sent with every chat request. */
const val CHAT_CAPS = "X-Friday-Caps: apply_changes"
