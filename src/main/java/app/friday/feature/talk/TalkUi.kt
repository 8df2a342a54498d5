package app.friday.feature.talk

import java.time.LocalDate

/** Everything the screen renders — a single immutable value. */
data class TalkUi(
    val loaded: Boolean = false,
    val divider: LocalDate? = null,
    val rows: List<TalkRow> = emptyList(),
    /** The in-flight placeholder, if any. */
    val thinking: ThinkingUi? = null,
    val chips: List<ChipUi> = emptyList(),
    val banner: Banner? = null,
    val strip: PlanStripUi? = null,
    val editing: Boolean = false,
    val care: Boolean = false,
    val fresh: String? = null,
    val freshSince: Long? = null,
    /** Id to scroll to. */
    val scrollTo: String? = null,
) {
    /** Texts of the chips whose action sends a message. */
    val quickReplies: List<String>
        get() = chips.mapNotNull { (it.action as? ChipAction.Send)?.text }

    /** Key of the last item: the thinking placeholder when present, otherwise the last row. */
    val lastKey: String?
        get() = if (thinking != null) THINKING_KEY else rows.lastOrNull()?.key

    companion object {
        /**
         * Returned by [lastKey] whenever [thinking] is set, even when rows exist, so the
         * placeholder always counts as the last item. A row carrying this same key would be
         * indistinguishable from it.
         */
        const val THINKING_KEY = "thinking"
    }
}
