/*
 * Derives check-in state from a row plus an optional edit, with no stored state. Every helper
 * builds on value, which takes the edit's done, then the draft, then the live count, clamped to
 * 0..max. complete, reason, toggled and stepped read that value. build keeps answerable rows that
 * have an edit or a draft and turns them into answers with the live count as base. tally counts
 * completion changes against the live baseline, and json writes answers by hand, using quote for
 * the task id.
 */
package app.friday.domain.talk

/**
 * チェックイン応答の純粋ロジック ── 済判定・理由ゲート・集計・payload 組み立て。
 * 副作用なし。
 */
object CheckinAnswers {

    /** 行 [r] の現時点の value（編集があればそれ、無ければ下書き→live）。 */
    fun value(r: CheckinRow, e: CheckinEdit?): Int =
        (e?.done ?: r.draft ?: r.live).coerceIn(0, r.max.coerceAtLeast(0))

    /** 完了扱い。of 到達、または別端末で完了済。 */
    fun complete(r: CheckinRow, e: CheckinEdit?): Boolean =
        r.doneElsewhere || value(r, e) >= r.of

    /** 行 [r] の現時点の理由（完了なら null）。 */
    fun reason(r: CheckinRow, e: CheckinEdit?): CheckinReason? =
        when {
            // Completion overrides any reason, so a completed row always reports null.
            complete(r, e) -> null
            // reasonSet lets an edit set the reason to null on purpose, which differs from having
            // no edit at all.
            e?.reasonSet == true -> e.reason
            else -> r.reason
        }

    /** チェックボックス（✓/✗）: 完了でなければ min(of, max)、完了なら 0。 */
    fun toggled(r: CheckinRow, e: CheckinEdit?): Int =
        if (!complete(r, e)) minOf(r.of, r.max).coerceAtLeast(0) else 0

    /** 人数の ±: 0...max で確定する。 */
    fun stepped(r: CheckinRow, e: CheckinEdit?, delta: Int): Int =
        (value(r, e) + delta).coerceIn(0, r.max.coerceAtLeast(0))

    /** payload の answers（回答可能で、編集済みか下書きのある行のみ）。 */
    fun build(rows: List<CheckinRow>, edits: Map<String, CheckinEdit>): List<CheckinAnswer> =
        rows.filter { it.answerable && (edits.containsKey(it.taskId) || it.draft != null) }
            .map { r ->
                val e = edits[r.taskId]
                CheckinAnswer(
                    taskId = r.taskId,
                    base = r.live,
                    done = value(r, e),
                    reason = reason(r, e),
                )
            }

    /**
     * 編集中の合算。
     *
     * 入れる（非完了→完了）なら +1、外す（完了→非完了）なら −1、数値変更は現れない。
     * 結果は 0...of にクランプする。
     */
    fun tally(card: CheckinCard, edits: Map<String, CheckinEdit>): Pair<Int, Int> {
        val delta = card.rows.filter { !it.deleted }.sumOf { r ->
            val e = edits[r.taskId]
            // The baseline uses live only, not the draft. Example: of=3, live=1, edit done=3 gives
            // false then true, so the row adds +1.
            val wasComplete = r.doneElsewhere || r.live >= r.of
            val nowComplete = complete(r, e)
            when {
                nowComplete && !wasComplete -> 1
                !nowComplete && wasComplete -> -1
                else -> 0
            }
        }
        // Example: done=4, of=5 and two new completions give 6, which is clamped to 5.
        return (card.done + delta).coerceIn(0, card.of.coerceAtLeast(0)) to card.of
    }

    /** 応答の JSON 配列。 */
    fun json(answers: List<CheckinAnswer>): String =
        answers.joinToString(prefix = "[", postfix = "]", separator = ",") { a ->
            val reason = a.reason?.let { "\"${it.wire}\"" } ?: "null"
            """{"task_id":${quote(a.taskId)},"base":${a.base},"done":${a.done},"reason":$reason}"""
        }

    private fun quote(s: String): String {
        val sb = StringBuilder("\"")
        for (c in s) when (c) {
            '"' -> sb.append("\\\"")
            '\\' -> sb.append("\\\\")
            else -> if (c.code < 0x20) sb.append("\\u%04x".format(c.code)) else sb.append(c)
        }
        sb.append('"')
        return sb.toString()
    }
}
