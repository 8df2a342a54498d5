package app.friday.debug

import app.friday.domain.work.OpId
import app.friday.domain.work.Refusal
import app.friday.domain.work.UndoResult
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest

/**
 * A [WorkRepository] that switches between two implementations. Each call reads the live
 * [useFake] flag and delegates to the real or fake implementation, so flipping mock mode takes
 * effect immediately.
 */
class SwitchingWorkRepository(
    private val real: WorkRepository,
    private val fake: WorkRepository,
    private val useFake: Flow<Boolean>,
) : WorkRepository {

    // distinctUntilChanged means the upstream re-subscribes only on an actual flip; transformLatest
    // cancels the backing flow of the previous repository the moment the flag changes.
    @OptIn(ExperimentalCoroutinesApi::class)
    override val view: Flow<WorkView> =
        useFake.distinctUntilChanged().transformLatest { emitAll(if (it) fake.view else real.view) }
            .distinctUntilChanged()

    /**
     * Same switching as view: a repeated flag value does not re-subscribe, and a flip stops
     * collecting the previous repository's refusals. Without a trailing distinctUntilChanged,
     * equal consecutive lists are still emitted.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val refusals: Flow<List<Refusal>> =
        useFake.distinctUntilChanged().transformLatest { emitAll(if (it) fake.refusals else real.refusals) }

    override suspend fun dispatch(command: WorkCommand): OpId? = current().dispatch(command)

    /**
     * The flag is read once, so the whole batch goes to one repository even if the flag flips
     * midway.
     */
    override suspend fun dispatchAll(commands: List<WorkCommand>): List<OpId> = current().dispatchAll(commands)

    /**
     * Routed by the flag at call time, not by which repository issued opId.
     */
    override suspend fun undo(opId: OpId): UndoResult = current().undo(opId)

    override suspend fun dismissRefusal(opId: OpId) = current().dismissRefusal(opId)

    /** The repository the flag currently selects — one live read per repository call. */
    private suspend fun current(): WorkRepository = if (useFake.first()) fake else real
}
