/*
 * Holds one task record as JSON read and written through kotlinx.serialization, mapping snake_case
 * keys onto Kotlin properties.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input, and a missing count becomes 1. Decoding
 * fails when id, title, created_at, updated_at or version is absent.
 */
@Serializable
data class WorkTaskDto(
    val id: String,
    val title: String,
    val notes: String? = null,
    @SerialName("due_on") val dueOn: String? = null,
    val repeat: String? = null,
    @SerialName("goal_id") val goalId: String? = null,
    val count: Int = 1,
    @SerialName("estimate_min") val estimateMin: Int? = null,
    @SerialName("done_at") val doneAt: String? = null,
    @SerialName("deleted_at") val deletedAt: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val version: Int,
)
