package app.friday.core.data.chat

import app.friday.core.common.TimeSource
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ServerChatRepository(
    private val phrases: suspend () -> PhraseMatcher,
    private val network: OnlineState,
    private val signedIn: Flow<Boolean>,
    private val newId: () -> String,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    internal val timings: ChatTimings,
    private val log: (String) -> Unit,
) : ChatRepository {

    /**
     * The instant of the last successful availability check; null until
     * the first one. Anchors the [ChatTimings.availabilityGap] throttle.
     */
    @Volatile
    internal var lastCheck: Instant? = null

    private val state: MutableStateFlow<TalkThread>

    private val moods = ConcurrentHashMap<String, String>()
    /**
     * Ids with a retry loop currently running.
     */
    private val armed = ConcurrentHashMap.newKeySet<String>()

    @Volatile
    private var work: CoroutineScope

    private val check = Mutex()

    /**
     * The tap-driven refresh: skipped signed-out or offline, and skipped
     * while the last successful check is younger than the availability gap.
     * [lastCheck] records success only.
     */
    override suspend fun refreshAvailability() {
        if (!signedIn.first() || !network.isOnline()) return
        // The lock lets only one of several concurrent refreshes fetch within a gap.
        check.withLock {
            val now = time.now()
            // With no earlier success there is no throttle; a check exactly one gap old proceeds.
            if (lastCheck?.let {
                    Duration.between(it, now) < timings.availabilityGap
                } == true
            ) return
            // The gap is recorded only for a fetch that did not fail.
            if (openToday() != Fetch.Failed) lastCheck = now
        }
    }

    override suspend fun send(text: String, mood: String) {
        val message = text.trim()
        // A blank or whitespace-only message consumes no id and adds no bubble.
        if (message.isEmpty()) return
        val crisis = phrases().isCrisis(message)
        val id = newId()
        // Read once, so the bubble state and the early return below agree even if the network
        // changes meanwhile.
        val opening = network.isOnline()
        // Mood is recorded before the bubble is committed.
        moods[id] = mood
        state.update { previous ->
            val next = previous.addMine(
                id,
                message,
                if (opening) {
                    BubbleState.Waiting
                } else {
                    BubbleState.NotSent
                },
            )
            if (crisis) next.addLocalCare(id) else next
        }
        if (crisis) {
            log("chat_check code=crisis_phrase")
        }
        if (!opening) {
            log("chat_send code=offline")
            // Offline, only a crisis message starts a retry loop here; others stay NotSent.
            if (crisis) rearm(id)
            return
        }
        work.launch { deliver(id) }
    }

    /**
     * Keeps retrying a NotSent bubble: while online it backs off (doubling,
     * capped), while offline it waits for the network to return, then marks
     * the bubble Waiting and delivers it again. Stops once the bubble is no
     * longer NotSent.
     */
    private fun rearm(clientId: String) {
        // At most one retry loop per entry at a time.
        if (!armed.add(clientId)) return
        work.launch {
            try {
                // The retry delay starts at 30 s and doubles to a 300 s cap: 30, 60, 120, 240,
                // 300, 300 s.
                var dwell = 30_000L
                while (state.value.mine(clientId)?.state == BubbleState.NotSent) {
                    if (network.isOnline()) {
                        delay(dwell)
                        dwell = (dwell * 2).coerceAtMost(300_000L)
                    } else {
                        // Offline: wait until the network is back before resending.
                        network.online.first { it }
                    }
                    // The bubble may have been sent or changed during the wait, so it is checked
                    // again before resending.
                    if (state.value.mine(clientId)?.state != BubbleState.NotSent) break
                    state.update { it.withState(clientId, BubbleState.Waiting) }
                    deliver(clientId)
                }
            } finally {
                // Runs on cancellation too, so a later rearm for this id can start a new loop.
                armed.remove(clientId)
            }
        }
    }

    private fun hasCare(clientId: String): Boolean = state.value.items.any {
        it is ThreadItem.Reply && it.local && it.forClientId == clientId && it.message.widgets.isNotEmpty()
    }

}
