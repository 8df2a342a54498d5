/*
 * Converts between FocusSession and the FocusSessionEntity row, and between a switch-off map and
 * its comma-separated text. Instants are stored as epoch milliseconds, and allowed apps as
 * newline-joined names, read back with blank lines dropped.
 */
@file:JvmName("FocusStoreKt")

package app.friday.core.focus

import app.friday.core.data.focus.FocusSessionEntity
import java.time.Instant

// `Apps=X,Calls=Y`, sorted by switch order.
fun encodeOffs(offs: Map<FocusSwitch, SwitchOff>): String = offs.entries
    .sortedBy { it.key }
    .joinToString(",") { "${it.key.name}=${it.value.name}" }

// Unknown or malformed entries are dropped.
fun decodeOffs(text: String): Map<FocusSwitch, SwitchOff> = text.split(',').mapNotNull { part ->
    val name = part.split('=')
    val sw = FocusSwitch.entries.firstOrNull { it.name == name.first() }
    val v = SwitchOff.entries.firstOrNull { it.name == name.getOrNull(1) }
    // A part is kept only if it splits into exactly two pieces that both name entries, so "Apps"
    // and "Apps=X=Y" are dropped; empty text yields an empty map, and a repeated switch keeps its
    // last value.
    if (name.size == 2 && sw != null && v != null) sw to v else null
}.toMap()

fun FocusSessionEntity.toSession() = FocusSession(
    id = id,
    taskId = taskId,
    blockId = blockId,
    label = label,
    deep = deep,
    startedAt = Instant.ofEpochMilli(startedAtMs),
    plannedEndAt = Instant.ofEpochMilli(plannedEndAtMs),
    allowed = allowedApps.lines().filter { it.isNotBlank() }.toSet(),
    choice = FocusChoice(appsOn, notificationsOn, callsOn),
    endedAt = endedAtMs?.let { Instant.ofEpochMilli(it) },
    endedEarly = endedEarly,
)

/**
 * Sorting the allowed apps makes the stored text the same whatever the set's iteration order.
 */
fun FocusSession.toEntity() = FocusSessionEntity(
    id = id,
    taskId = taskId,
    blockId = blockId,
    label = label,
    deep = deep,
    startedAtMs = startedAt.toEpochMilli(),
    plannedEndAtMs = plannedEndAt.toEpochMilli(),
    endedAtMs = endedAt?.toEpochMilli(),
    endedEarly = endedEarly,
    allowedApps = allowed.sorted().joinToString("\n"),
    appsOn = choice.apps,
    notificationsOn = choice.notifications,
    callsOn = choice.calls,
)
