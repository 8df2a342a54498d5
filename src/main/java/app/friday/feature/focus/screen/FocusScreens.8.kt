package app.friday.feature.focus.screen

import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.focus.FocusEngine
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusSwitch
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.rules.Taps
import app.friday.domain.work.rules.isDone

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// Drives the focus setup screen: returning from settings, the home step,
// the setup draft edits and the start and finish of a focus session.
@Singleton
class FocusScreens @Inject constructor(
  private val engine: FocusEngine,
  private val configs: ConfigRepository,
  private val taps: TaskTaps,
  private val time: TimeSource,
  private val memory: FocusSetupStore,
) : FocusScreen {

  /**
   * Written from coroutines on the Default pool, so it is volatile for readers on other threads.
   */
  @Volatile private var latestGrants: FocusGrants? = null

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  private val setup = MutableStateFlow<SetupLocal?>(null)
  private val away = MutableStateFlow<FocusSwitch?>(null)
  /**
   * The one-slot buffer lets tryEmit succeed without suspending, so a signal is not lost while the
   * collector is busy.
   */
  private val settingsDone = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

  /** Back from settings: re-read the grants and, if the waiting switch is now granted, signal it. */
  fun onResume() {
    val waiting = away.value ?: return
    scope.launch {
      val grants = engine.grantsNow().also { latestGrants = it }
      // The grants are read off the calling thread, so the switch is checked again: if the user
      // closed the setup or another switch started waiting meanwhile, no signal is sent.
      if (away.value == waiting && grants.of(waiting)) settingsDone.tryEmit(Unit)
    }
  }

  /** Signals that settings are done while a switch is waiting; false when none is waiting. */
  fun resumeWaitingSetup(): Boolean {
    if (away.value == null) return false
    settingsDone.tryEmit(Unit)
    return true
  }

  /** Re-reads the grants and applies them to the setup draft for the waiting switch. */
  fun backFromSettings() {
    val waiting = away.value ?: return
    scope.launch {
      val grants = engine.grantsNow().also { latestGrants = it }
      // Same re-check: a draft for a switch that is no longer waiting is left unchanged.
      if (away.value == waiting) comeBack(waiting, grants)
    }
  }

  /** Decides the home step; closing the setup also drops the waiting switch. */
  fun onHome(): HomeStep =
    FocusGrantFlow.home(inSetup = engine.state.value.setup != null, waiting = away.value != null).also { step ->
      if (step == HomeStep.CloseSetup) {
        // Cleared at once, before closeSetup runs, so any pending grant read for this switch finds
        // it gone and does nothing.
        away.value = null
        scope.launch { engine.closeSetup() }
      }
    }

  private fun comeBack(waiting: FocusSwitch, grants: FocusGrants) {
    setup.update { local -> local?.copy(draft = FocusGrantFlow.afterReturn(local.draft, waiting, grants)) }
    away.value = null
  }

  private fun toggle(fs: FocusSwitch) {
    val local = setup.value ?: return
    when (fs) {
      // Apps has no on/off value here; it opens the app picker sheet instead.
      FocusSwitch.Apps -> setup.value = local.copy(sheet = SetupSheet.Apps)
      FocusSwitch.Calls -> editDraft(closeSheet = false) {
        it.copy(choice = it.choice.copy(calls = !it.choice.calls))
      }
      FocusSwitch.Notifications -> editDraft(closeSheet = false) {
        it.copy(choice = it.choice.copy(notifications = !it.choice.notifications))
      }
    }
  }

  private fun applyNumber() = setup.update { local ->
    local ?: return@update null
    val field = local.number ?: return@update local
    val current = FocusSetup.minutes(local.draft.length, time.now())
    local.copy(draft = local.draft.copy(length = SetupLength.Minutes(field.apply(current))), number = null)
  }

  private fun editDraft(closeSheet: Boolean, transform: (SetupDraft) -> SetupDraft) =
    setup.update { local ->
      local ?: return@update null
      local.copy(
        draft = transform(local.draft),
        sheet = if (closeSheet) null else local.sheet,
        query = if (closeSheet) "" else local.query,
      )
    }

  private suspend fun begin() {
    val local = setup.value ?: return
    val now = time.now()
    val draft = FocusSetup.atNow(local.draft, now, local.lastMinutes)
    val request = FocusSetup.request(draft, now)
    // A start that returns null saves nothing, so a failed start never overwrites the remembered
    // setup.
    engine.start(request) ?: return
    // Without minutes in the draft or from last time, 25 is saved.
    val minutes = (draft.length as? SetupLength.Minutes)?.minutes ?: local.lastMinutes ?: 25
    val learn = configs.config.value.presence.focus.switches.enabled
    // Remember the started setup for next time, off the main thread.
    withContext(Dispatchers.IO) {
      memory.save(minutes, draft.allowed, FocusSetup.remembered(draft.choice, memory.choice, learn))
    }
  }

  private suspend fun markDone() {
    val linked = engine.state.value.finished?.let { it.taskId?.let(::TaskId) } ?: return
    // A task already done gets no further tap.
    taps.send(linked) { task, view, day -> if (isDone(view, task, day)) null else Taps.next(task, view, day) }
    engine.dismissFinished()
  }
}
