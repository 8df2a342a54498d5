package app.friday.core.data.launcher

import kotlinx.serialization.Serializable

/** One pinned app as stored: package, activity class and Android user serial, short keys to keep the file small. */
@Serializable
internal data class StoredKey(
    val pkg: String,
    val cls: String,
    val user: Long,
)
