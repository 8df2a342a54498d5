package app.friday.feature.talk

import app.friday.domain.talk.CheckinEdit
import app.friday.domain.talk.CheckinReason
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget

/**
 * Owns the check-in edit map — `"<widgetId>#<version>"` → task id → [CheckinEdit].
 *
 * [migrate] re-keys edits left under older cards of a day onto that day's live card, and [saved]
 * drops every entry belonging to a saved card's day.
 *
 * Encoding is tab-separated lines of five columns. A malformed line costs that row, not the
 * whole map.
 */
object CheckinEdits {
    fun key(widgetId: String, version: Int) = "$widgetId#$version"

    /** The card id a key points at. */
    fun widgetOf(key: String): String = key.substringBeforeLast('#')

    /**
     * Keeps only edits whose key still matches a card in [thread], and re-keys the edits of a
     * day's older cards onto that day's newest live card. Cards are grouped by day, so one day's
     * strays all end up under the same live card.
     *
     * Stray edits for task ids that are already changed on the live card are dropped, and edits
     * already stored under the live card win over the moved ones.
     */
    fun migrate(
        thread: TalkThread,
        edits: Map<String, Map<String, CheckinEdit>>,
    ): Map<String, Map<String, CheckinEdit>> {
        if (edits.isEmpty()) return edits
        val cards = thread.cards()
        val current = cards.mapTo(mutableSetOf()) { key(it.id, it.card.version) }
        val out = edits.filterKeys { it in current }.toMutableMap()
        cards.groupBy { it.card.day }.forEach { (_, day) ->
            val live = day.lastOrNull { it.checkinState.live } ?: return@forEach
            val strays = day.filter { it.id != live.id }
                .map { key(it.id, it.card.version) }
                .mapNotNull { out.remove(it) }
            val merged = strays.fold(emptyMap<String, CheckinEdit>()) { acc, more -> acc + more }
                .toMutableMap()
            if (merged.isEmpty()) return@forEach
            val changedOnLive = live.card.rows.filter { it.changed }.mapTo(mutableSetOf()) { it.taskId }
            changedOnLive.forEach(merged::remove)
            out[key(live.id, live.card.version)] = merged + out[key(live.id, live.card.version)].orEmpty()
        }
        return out
    }

    /**
     * [edits] with everything belonging to [widgetId]'s day removed — the card itself and every
     * other card of the same day.
     */
    fun saved(
        thread: TalkThread,
        edits: Map<String, Map<String, CheckinEdit>>,
        widgetId: String,
    ): Map<String, Map<String, CheckinEdit>> {
        val cards = thread.cards()
        val day = cards.firstOrNull { it.id == widgetId }?.card?.day
        val gone = cards.filter { it.card.day == day }.mapTo(mutableSetOf()) { it.id }
        gone += widgetId
        return edits.filterKeys { widgetOf(it) !in gone }
    }

    /**
     * One line per edit, tab-separated:
     * `key \t taskId \t done \t reason \t reasonSet`.
     */
    fun encode(edits: Map<String, Map<String, CheckinEdit>>): String =
        edits.flatMap { (key, rows) ->
            rows.map { (taskId, edit) ->
                listOf(
                    key,
                    taskId,
                    edit.done?.toString().orEmpty(),
                    edit.reason?.wire.orEmpty(),
                    if (edit.reasonSet) "1" else "0",
                ).joinToString("\t")
            }
        }.joinToString("\n")

    fun decode(text: String?): Map<String, Map<String, CheckinEdit>> {
        if (text.isNullOrEmpty()) return emptyMap()
        val out = mutableMapOf<String, MutableMap<String, CheckinEdit>>()
        text.split('\n').forEach { line ->
            val f = line.split('\t')
            if (f.size != FIELDS) return@forEach
            out.getOrPut(f[0]) { mutableMapOf() }[f[1]] = CheckinEdit(
                done = f[2].toIntOrNull(),
                reason = CheckinReason.of(f[3]),
                reasonSet = f[4] == "1",
            )
        }
        return out
    }

    private const val FIELDS = 5

    private fun TalkThread.cards(): List<Widget.Checkin> =
        items.asSequence().filterIsInstance<ThreadItem.Reply>()
            .flatMap { it.message.widgets }
            .filterIsInstance<Widget.Checkin>()
            .toList()
}
