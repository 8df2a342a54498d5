package app.friday.feature.talk

import app.friday.core.character.ChatPose
import app.friday.core.config.MoodId
import app.friday.domain.plan.CalendarState
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.CheckinState
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.Face
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.PlanState
import app.friday.domain.talk.ReplyText
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetAction

// Maps the domain thread state to the talk screen's UI state.
object TalkUiMapper {

    const val FIRST_RUN_KEY = "firstrun"
    const val CHANGED_SINCE = "Changed since. Edit it on the Tasks page."

    private const val FIRST_RUN_LINE = "Before I plan your mornings, two things."

    /** Checkin states whose replies keep their chips on older rows. */
    private val HELD = setOf(CheckinState.Open, CheckinState.Missed, CheckinState.Saved)

    fun map(thread: TalkThread, context: TalkContext): TalkUi {
        val awaiting = thread.awaiting()
        // An open keyboard counts as waiting, which empties the screen chips and hides the
        // first-run row's chips.
        val waiting = awaiting != null || context.keyboardUp || thread.pendingServerReply() != null
        val rows = rows(
            thread = thread,
            context = context,
            // The newest reply listens while the user is typing.
            listening = context.keyboardUp && awaiting == null,
        )
        // Older rows that carry the live plan or a held checkin keep their chips; the plan's are demoted
        // while a live checkin is held.
        val live = livePlan(thread)
        val held = heldCheckins(thread)
        // A single live held checkin anywhere in the thread demotes the plan chips on every row.
        val demoted = held.values.any { it.widgets.any { widget -> widget is Widget.Checkin && widget.checkinState.live } }

        // Only older replies are touched. The newest row is skipped, and nothing is re-chipped
        // while a send is awaiting.
        val placed = rows.map { row ->
            if (row !is TalkRow.Reply || row === rows.lastOrNull() || awaiting != null) return@map row
            when {
                // The live plan is checked first, so a row that is both the live plan and a held
                // checkin shows the plan's chips, demoted if needed.
                live != null && row.key == live.first ->
                    row.copy(chips = plainIf(chipsOf(live.second, thread), demoted))
                row.key in held -> row.copy(chips = chipsOf(held.getValue(row.key), thread))
                else -> row
            }
        }
        val withFirstRun = withFirstRun(placed, context, waiting)

        // Null when the last row is the user's own bubble, which disables replay and arrival.
        val newestKey = (withFirstRun.lastOrNull() as? TalkRow.Reply)?.key
        // This reads the thread rather than the rows, so the first-run beat never supplies
        // actions. The greeting counts only when the thread shows nothing.
        val latest = thread.visible().lastOrNull()
            .let { it as? ThreadItem.Reply }?.message
            ?: thread.greeting.takeIf { thread.visible().isEmpty() }

        // At most one thinking row: the pending send first, else a pending server reply.
        val thinking = when {
            // A pending send outranks a server reply. Its pose also turns Soft when its text reads
            // soft, not only in care.
            awaiting != null -> ThinkingUi(
                pose = if (thread.care || context.isSoft(awaiting.text)) ChatPose.Soft else ChatPose.Think,
                forClientId = awaiting.clientId,
            )
            // The key is prefixed "server-" so it cannot collide with a client id.
            thread.pendingServerReply() != null -> ThinkingUi(
                pose = if (thread.care) ChatPose.Soft else ChatPose.Think,
                forClientId = "server-${thread.pendingServerReply()!!.id}",
            )
            else -> null
        }

        return TalkUi(
            loaded = thread.loaded,
            divider = context.divider,
            rows = withFirstRun,
            thinking = thinking,
            // First-run chips win over the newest reply's actions.
            chips = when {
                waiting -> emptyList()
                newestKey == FIRST_RUN_KEY -> firstRunChips()
                // The newest reply is demoted only when it has no checkin itself, so a live
                // checkin keeps its own primary chip.
                latest != null && latest.actions.isNotEmpty() ->
                    plainIf(chipsOf(latest, thread), demoted && latest.widgets.none { it is Widget.Checkin })
                else -> quickReplies(thread, context, waiting = false)
                    .mapIndexed { index, text -> ChipUi(text, primary = index == 0, action = ChipAction.Send(text)) }
            },
            strip = live?.let { (key, message) ->
                val plan = message.widgets.filterIsInstance<Widget.Plan>().last()
                // livePlan only returns messages with a Plan widget, so the last() above always
                // finds one.
                PlanStripUi(key, confirmed = plan.planState == PlanState.Confirmed, blocks = plan.card.blocks.size)
            },
            editing = context.editing,
            banner = when {
                // Offline outranks over-cap, so only one banner ever shows.
                !context.online -> Banner.Offline
                thread.overCap -> Banner.OverCap
                else -> null
            },
            care = thread.care,
            scrollTo = when (context.scrollTo) {
                ScrollTarget.Newest -> withFirstRun.lastOrNull()?.key
                // Land on the newest reply that carries a checkin card.
                ScrollTarget.Checkin -> withFirstRun.lastOrNull { it is TalkRow.Reply && it.cards.any { card -> card is MemoryCardUi.Checkin } }?.key
                null -> null
            },
            fresh = newestKey?.takeIf { it !in context.played || it == context.arriving },
            freshSince = context.arrivingSince.takeIf { newestKey != null && newestKey == context.arriving },
        )
    }

    private fun rows(thread: TalkThread, context: TalkContext, listening: Boolean): List<TalkRow> {
        val visible = thread.visible()
        val newestReply = visible.lastOrNull { it is ThreadItem.Reply }
        val rows = buildList {
            // The greeting listens only when the thread has no reply yet.
            thread.greeting?.let { add(reply("greeting", it, thread.care, listening && newestReply == null, context)) }
            // showTime is true only on the first bubble of a run of the user's own messages.
            visible.forEachIndexed { index, item ->
                when (item) {
                    is ThreadItem.Mine -> add(
                        TalkRow.Mine(
                            key = "me:${item.clientId}",
                            clientId = item.clientId,
                            text = item.text,
                            notSent = item.state == BubbleState.NotSent && !cared(visible, item.clientId),
                            firstInRun = visible.getOrNull(index - 1) !is ThreadItem.Mine,
                        ),
                    )
                    is ThreadItem.Reply -> add(reply(keyOf(item), item.message, thread.care, listening && item == newestReply, context))
                }
            }
        }
        return rows
    }

    /** The newest reply carrying a draft or confirmed plan. */
    private fun livePlan(thread: TalkThread): Pair<String, ChatMessage>? = thread.visible()
        .asSequence()
        .filterIsInstance<ThreadItem.Reply>()
        .lastOrNull { reply ->
            reply.message.widgets.any { widget ->
                widget is Widget.Plan && (widget.planState == PlanState.Draft || widget.planState == PlanState.Confirmed)
            }
        }
        ?.let { keyOf(it) to it.message }

    /** Replies with actions that carry a checkin in a held state. */
    private fun heldCheckins(thread: TalkThread): Map<String, ChatMessage> = thread.visible()
        .asSequence()
        .filterIsInstance<ThreadItem.Reply>()
        .filter { reply ->
            reply.message.actions.isNotEmpty() &&
                reply.message.widgets.any { it is Widget.Checkin && it.checkinState in HELD }
        }
        .associate { keyOf(it) to it.message }

    /** De-promote, never drop: a surviving card keeps its actions, it just stops being the primary. */
    private fun plainIf(chips: List<ChipUi>, demoted: Boolean): List<ChipUi> =
        if (demoted) chips.map { it.copy(primary = false) } else chips

    /** The reply's own actions -- after the plan gate, so a calendar connect is never offered on a plan
     *  that already knows its calendar. */
    private fun chipsOf(message: ChatMessage, thread: TalkThread): List<ChipUi> = actionsOf(message)
        .mapNotNull { action ->
            val chip = when (action) {
                is MessageAction.Send -> ChipUi(action.label, action.primary, ChipAction.Send(action.text))
                is MessageAction.Client -> ChipUi(action.label, action.primary, ChipAction.Client(action.action))
                is MessageAction.Command -> ChipUi(
                    action.label,
                    action.primary,
                    ChipAction.Command(CardTap(action.widgetId, action.command, action.params)),
                )
            }
            // Over the cap or in care, only commands survive.
            chip.takeIf { (!thread.overCap && !thread.care) || chip.action is ChipAction.Command }
        }

    /** First run's own two chips. */
    private fun firstRunChips() = listOf(
        ChipUi("Looks right", primary = true, action = ChipAction.FirstRun(true)),
        ChipUi("Change", primary = false, action = ChipAction.FirstRun(false)),
    )

    /** The first-run row sits above the first plan card, or at the end when there is none. */
    private fun withFirstRun(rows: List<TalkRow>, context: TalkContext, waiting: Boolean): List<TalkRow> {
        // Without a pending first run, the rows pass through unchanged.
        val pending = context.firstRun ?: return rows
        val card = rows.indexOfFirst { it is TalkRow.Reply && it.cards.any { card -> card is PlanCardUi } }
        // The beat carries its own chips only when it sits above a plan card. When appended at the
        // end it becomes the newest row, and the screen-level chips supply firstRunChips() through
        // FIRST_RUN_KEY instead.
        val beat = TalkRow.Reply(
            key = FIRST_RUN_KEY,
            pose = ChatPose.Room,
            lines = listOf(ReplyText.spans(FIRST_RUN_LINE)),
            spoken = FIRST_RUN_LINE,
            cards = listOf(PlanCardUi.FirstRun("firstrun-card", pending)),
            chips = if (card >= 0 && !waiting) firstRunChips() else emptyList(),
        )
        // add(card, beat) inserts before the first plan card and shifts it down one. For rows
        // [greeting, mine, plan reply], card is 2: the beat lands at 2 and the plan moves to 3.
        return if (card < 0) rows + beat else rows.toMutableList().also { it.add(card, beat) }
    }

    /** Whether a local reply with widgets answers this send. */
    private fun cared(items: List<ThreadItem>, clientId: String): Boolean =
        items.any { it is ThreadItem.Reply && it.local && it.forClientId == clientId && it.message.widgets.isNotEmpty() }

    /** Quick replies of the newest reply, or of the greeting on an empty thread. None while waiting or typing,
     *  in care, or over the cap. */
    private fun quickReplies(thread: TalkThread, context: TalkContext, waiting: Boolean): List<String> {
        // Callers pass waiting = false, but keyboard, care and cap still empty the list here.
        if (waiting || context.keyboardUp || thread.care || thread.overCap) return emptyList()
        val visible = thread.visible()
        val last = (visible.lastOrNull() as? ThreadItem.Reply)?.message ?: thread.greeting.takeIf { visible.isEmpty() }
        return last?.quickReplies ?: emptyList()
    }

    /**
     * A local reply keys by `forClientId`, never by the answer's id: when the local answer is replaced by the
     * server's reply the id changes, and the row keeps its key. A failed reply keys by the message it replies to.
     */
    fun keyOf(item: ThreadItem.Reply): String = when {
        // Server replies key by their own id. Only local replies use the client-side keys below.
        !item.local -> "re:${item.message.id}"
        // A failed reply keys by the message it answers, so a retry's failure replaces the same
        // row.
        item.message.status == MessageStatus.Error -> "fail:${item.message.replyTo}"
        else -> "care:${item.forClientId}"
    }

    /**
     * Pose: Soft in care or on a soft face; otherwise Proud, else Down while listening, else Room.
     */
    private fun reply(key: String, m: ChatMessage, care: Boolean, listening: Boolean, context: TalkContext): TalkRow.Reply {
        // Order matters: care or a soft face beats Proud, and Proud beats listening.
        val pose = when {
            care || m.face == Face.Soft -> ChatPose.Soft
            m.face == Face.Proud -> ChatPose.Proud
            listening -> ChatPose.Down
            else -> ChatPose.Room
        }
        // No mood in care or on a proud face.
        val mood = m.face?.mood?.takeIf { !care && m.face != Face.Proud }?.let(::MoodId)
        // The catapult fires only on a listening reply, outside care, and not on a soft face.
        return TalkRow.Reply(
            key = key,
            pose = pose,
            // Each line is tokenized once, here.
            lines = m.lines.map(ReplyText::spans),
            faceMood = mood,
            lookDown = listening && !care && m.face != Face.Soft,
            spoken = spoken(m.lines),
            go = (m.go as? WidgetAction.Client)?.let { GoLink(it.label, it.action) },
            // Only a failed message offers a retry.
            tryAgain = m.retryOf?.takeIf { m.status == MessageStatus.Error },
            cards = m.widgets.map { CardMapper.card(it, context) } + connectCard(m),
        )
    }

    /**
     * The message's actions, with the plan gate: when the message's plan card says the calendar is already
     * connected, the connect-calendar and connect-later actions are dropped.
     */
    private fun actionsOf(m: ChatMessage): List<MessageAction> {
        // Only the last plan widget decides the calendar state.
        val calendar = m.widgets.filterIsInstance<Widget.Plan>().lastOrNull()?.card?.calendar
        // An unknown, unconnected or reconnect calendar keeps every action. Any other state drops
        // both connect offers.
        if (calendar == null || calendar == CalendarState.NotConnected || calendar == CalendarState.Reconnect) return m.actions
        return m.actions.filterNot {
            (it is MessageAction.Client && it.action == ClientAction.ConnectCalendar) ||
                (it is MessageAction.Command && it.command == CommandId.ConnectLater)
        }
    }

    /** A connect panel while the actions still offer connecting the calendar. */
    private fun connectCard(m: ChatMessage): List<CardUi> {
        // This uses the gated actions, so the panel disappears once the plan reports a connected
        // calendar.
        val offered = actionsOf(m).any { it is MessageAction.Client && it.action == ClientAction.ConnectCalendar }
        return if (offered) listOf(PlanCardUi.Connect("connect:${m.id}")) else emptyList()
    }

    /** Joins the lines for speech, ending each non-empty line with punctuation. */
    private fun spoken(lines: List<String>): String =
        lines.joinToString(" ") { line ->
            val plain = ReplyText.plain(line).trim()
            // The ellipsis counts as ending punctuation. ["Hi", "Done!"] speaks as "Hi. Done!".
            if (plain.isEmpty() || plain.last() in ".!?…") plain else "$plain."
        }
}
