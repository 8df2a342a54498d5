package app.friday.feature.talk

import app.friday.core.character.ChatPose
import app.friday.core.config.MoodId
import app.friday.domain.talk.TextSpan

/**
 * One logical row in the conversation list: a Mine bubble or a Reply bubble, identified by [key].
 */
sealed interface TalkRow {

    /**
     * Identifies the row in the list. [TalkUi.lastKey] returns it for the final row, so a key
     * shared with another row or equal to [TalkUi.THINKING_KEY] could not be told apart from
     * those.
     */
    val key: String

    /** The user's own line. */
    data class Mine(
        override val key: String,
        val clientId: String,
        val text: String,
        val notSent: Boolean,
        val firstInRun: Boolean = true,
    ) : TalkRow

    /** The companion's reply. */
    data class Reply(
        override val key: String,
        val pose: ChatPose,
        val lines: List<List<TextSpan>>,
        val faceMood: MoodId? = null,
        val lookDown: Boolean = false,
        val spoken: String,
        val go: GoLink? = null,
        val tryAgain: Long? = null,
        /** Cards this reply carries. */
        val cards: List<CardUi> = emptyList(),
        /** The reply's suggestion chips. */
        val chips: List<ChipUi> = emptyList(),
    ) : TalkRow
}
