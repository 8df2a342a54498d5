package app.friday.core.blocker

import app.friday.core.data.prefs.FocusHold
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.data.prefs.PrefsRepository
import app.friday.domain.plan.PlanRepository
import app.friday.domain.talk.ChatRepository
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkRepository

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn

/**
 * Decides whether the phone is committed right now. Combines the plan, work
 * completions, the distracting packages, the user's [FocusLevel] and hold,
 * and the care toggle into one [Commitment].
 */
@Singleton
class CommitmentGate(
    private val readPlan: suspend () -> Unit,
    private val saveHold: suspend (FocusHold?) -> Unit,
    inputs: Flow<CommitmentInputs>,
    private val scope: CoroutineScope,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
) : CommitmentSource {

    @Inject
    constructor(
        plan: PlanRepository,
        distracting: DistractingApps,
        prefs: PrefsRepository,
        work: WorkRepository,
        chat: ChatRepository,
    ) : this(
        readPlan = { plan.guardRead() },
        saveHold = prefs::setFocusHold,
        inputs = inputs(
            plan,
            distracting.packages,
            prefs,
            // Completions, plus the ids of finished one-off tasks.
            work.view.map { view ->
                view.completions to view.tasks
                    .filter { it.doneAt != null && it.repeat == null }
                    .map { it.id.value }
                    .toSet()
            },
            chat.thread.map { it.care },
        ),
        // A SupervisorJob, so one failed write doesn't cancel the whole scope.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    )

    /** Latest inputs; null until they've first emitted. */
    private val current = inputs.stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Skips the initial null, so listeners only see real inputs.
     */
    override val changes: Flow<Any> = current.filterNotNull()

    /**
     * Before the first inputs arrive, nothing is committed.
     */
    override fun at(now: Instant): Commitment =
        current.value?.let { CommitmentRule.at(it, now, zone()) } ?: Commitment.none

    /** Blocks already seen in progress in this process; the first sighting of
     *  a block triggers a plan read. */
    private val started = ConcurrentHashMap.newKeySet<String>()

    /** Mirrors a Strict commitment into a persisted [FocusHold], and clears
     *  the persisted hold once it has lapsed. */
    override fun onEvaluated(current: CommitmentNow?, at: Instant) {
        // Read the state once so the hold and the level come from the same inputs.
        val inputs = this.current.value
        val held = inputs?.hold
        // add returns true only on the first sighting, so each block triggers one plan read per
        // process.
        if (current != null && started.add(current.blockId)) read()
        val desired = current
            ?.takeIf { it.strict && inputs?.level == FocusLevel.Strict }
            ?.let { FocusHold(it.blockId, it.end.toEpochMilli(), it.packages) }
            ?.let { desired ->
                // An unexpired hold on another block stands.
                val existing = held ?: return@let desired
                // A hold that has already ended, or one for the same block, is replaced. An
                // unexpired hold on another block makes desired null, so nothing is written.
                if (existing.endMs <= at.toEpochMilli() || existing.blockId == desired.blockId) {
                    desired
                } else {
                    null
                }
            }
        when {
            // Writes only when the hold differs from the persisted one, so repeated evaluations of
            // the same block don't rewrite it.
            desired != null && desired != held -> scope.launch { saveHold(desired) }
            // Only a lapsed hold clears persisted state.
            desired == null && held != null && held.endMs <= at.toEpochMilli() ->
                scope.launch { saveHold(null) }
        }
    }

    /**
     * Unlike onEvaluated, this reads the plan whichever block is current.
     */
    override fun recheck() = read()

    /** Refreshes the plan in the background. */
    private fun read() {
        scope.launch { readPlan() }
    }

    private companion object {
        /** The sources behind the commitment: today's plan off [plan] with the
         *  latest [work] facts folded into [PhoneCounts], the chosen
         *  [packages], the focus level and hold from [prefs], and the [care]
         *  toggle. */
        fun inputs(
            plan: PlanRepository,
            packages: Flow<Set<String>>,
            prefs: PrefsRepository,
            work: Flow<Pair<Map<TaskId, Map<LocalDate, Int>>, Set<String>>>,
            care: Flow<Boolean>,
        ): Flow<CommitmentInputs> {
            // scan carries PhoneCounts from one emission to the next. drop(1) removes the empty
            // seed, so nothing flows until both the plan and work have emitted.
            val wins = combine(plan.today, work.distinctUntilChanged()) { today, facts -> today to facts }
                .scan(PhoneCounts.start to (emptyMap<TaskId, Map<LocalDate, Int>>() to emptySet<String>())) { (counts, _), (today, facts) ->
                    counts.next(today, facts.first, facts.second) to facts
                }
                .drop(1)
            // combine emits only after every source has emitted at least once.
            return combine(
                wins,
                packages,
                prefs.prefs.map { FocusLevel.of(it.focusLevel) to it.focusHold }.distinctUntilChanged(),
                care.distinctUntilChanged(),
            ) { (counts, facts), pkgs, (level, hold), cared ->
                CommitmentInputs(
                    counts.plan,
                    facts.first,
                    facts.second,
                    pkgs,
                    level,
                    hold,
                    cared,
                    counts.wins,
                )
            }.distinctUntilChanged()
        }
    }
}
