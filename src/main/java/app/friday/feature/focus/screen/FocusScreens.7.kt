package app.friday.feature.focus.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.focus.FocusEngine
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusState
import app.friday.core.focus.FocusSwitch
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Singleton
class FocusScreens @Inject constructor(
    private val engine: FocusEngine,
    private val time: TimeSource,
    private val scope: CoroutineScope,
) : FocusScreen {

    private val setup = MutableStateFlow<SetupLocal?>(null)
    private val running = MutableStateFlow(RunningLocal())
    /**
     * Exact hold progress lives in Compose state so each frame's value skips the flows, which
     * change only when a hold starts or ends.
     */
    private val holdProgress: MutableFloatState = mutableFloatStateOf(0f)

    /**
     * One slot of buffer lets tryEmit succeed without suspending; if that slot is already full,
     * the request is dropped.
     */
    private val grantAsks = MutableSharedFlow<GrantRequest>(extraBufferCapacity = 1)
    private val away = MutableStateFlow<FocusSwitch?>(null)
    private val chipsBusy = mutableSetOf<FocusSwitch>()
    @Volatile private var latestGrants: FocusGrants? = null

    /**
     * With no setup in progress, every word kind leaves the state null.
     */
    fun onWord(kind: WordKind) = setup.update { cur ->
        when (kind) {
            WordKind.Verb -> cur?.copy(sheet = SetupSheet.Kind)
            WordKind.What,
            WordKind.Blank -> cur?.copy(sheet = SetupSheet.Pick)
            // Seeds the number field with the draft length in minutes, measured from the current
            // time.
            WordKind.Length -> cur?.copy(number = NumberField.of(FocusSetup.minutes(cur.draft.length, time.now())))
            else -> cur
        }
    }

    fun onChip(fs: FocusSwitch) {
        // add returns false while the same switch is still being handled, so repeated taps never
        // start a second coroutine for it.
        if (!chipsBusy.add(fs)) return
        scope.launch {
            try {
                // Grants are fetched once and cached; later taps reuse the cached value instead of
                // asking the engine again.
                val grants = latestGrants ?: engine.grantsNow().also { latestGrants = it }
                when (FocusGrantFlow.tap(grants.of(fs))) {
                    ChipTap.Toggle -> toggle(fs)
                    // Leaving for a grant only happens during setup; otherwise the tap does
                    // nothing.
                    ChipTap.Leave -> if (setup.value != null) {
                        away.value = fs
                        grantAsks.tryEmit(FocusGrantFlow.request(fs))
                    }
                }
            } finally {
                // Runs even if fetching grants throws or the coroutine is cancelled, so the switch
                // never stays locked out.
                chipsBusy.remove(fs)
            }
        }
    }

    @Composable
    private fun rememberActions(state: FocusState, ui: FocusUi): FocusActions {
        val scope = rememberCoroutineScope()
        // Keyed on this, so the launch callback keeps the same identity across recompositions.
        val launch = remember(this) { { pkg: String -> this@FocusScreens.launchApp(pkg) } }
        val settleable = state.running?.id to state.setup to (ui is FocusUi.Finished)
        // Actions are rebuilt only when the running id, the setup, or the finished flag changes.
        return remember(settleable) {
            FocusActions(
                onWord = ::onWord,
                onChip = ::onChip,
                onBeginSetup = { scope.launch { engine.beginSetup() } },
                onSetupHold = { p ->
                    holdProgress.floatValue = p
                    // The flow only records whether a hold is active; the exact progress lives in holdProgress.
                    if ((p > 0f) != ((setup.value?.hold ?: 0f) > 0f)) setup.update { cur -> cur?.copy(hold = p) }
                },
                onPickWhat = { done ->
                    editDraft(close = true) { FocusSetup.pick(it, done, time.now()) }
                },
                onBlankWhat = { editDraft(close = true) { it.copy(what = SetupWhat.Blank) } },
                onTypeWhat = { text -> editDraft(close = true) { it.copy(what = SetupWhat.Typed(text)) } },
                onDeep = { deep -> editDraft(close = true) { it.copy(deep = deep) } },
                onReset = { setup.update { cur -> cur?.copy(sheet = null, number = null, query = "") } },
                onToggleApp = { pkg ->
                    editDraft(close = false) { d ->
                        d.copy(allowed = if (pkg in d.allowed) d.allowed - pkg else d.allowed + pkg)
                    }
                },
                onToggleChoice = { on ->
                    editDraft(close = false) { it.copy(choice = it.choice.copy(on)) }
                },
                onSearch = { q -> setup.update { it?.copy(query = q) } },
                onNumberKey = { k ->
                    setup.update { cur -> cur?.copy(number = cur.number?.type(k)) }
                },
                onNumberDelete = {
                    setup.update { cur -> cur?.copy(number = cur.number?.delete()) }
                },
                onNumberReset = {
                    setup.update { cur -> cur?.copy(number = cur.number?.reset() ?: cur.number) }
                },
                onApplyNumber = { value ->
                    setup.update { cur -> cur?.copy(draft = cur.draft.copy(length = value), number = null) }
                },
                onStart = { scope.launch { engine.begin(draft = setup.value?.draft ?: return@launch) } },
                onHoldProgress = { p ->
                    holdProgress.floatValue = p
                    if ((p > 0f) != (running.value.hold > 0f)) running.update { cur -> cur.copy(hold = p) }
                },
                onForgive = { scope.launch { engine.forgive() } },
                onSheet = { open -> running.update { cur -> cur.copy(sheet = open) } },
                onLaunch = launch,
                onResolve = { scope.launch { engine.resolve() } },
                onExtend = { scope.launch { engine.extend() } },
                onNewIntent = { scope.launch { engine.newSession() } },
            )
        }
    }
}
