package app.friday.feature.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.provider.MediaStore
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friday.core.character.CharacterState
import app.friday.core.character.GazeSequence
import app.friday.core.character.TapOutcome
import app.friday.core.character.readReducedMotion
import app.friday.core.character.rememberCharacterState
import app.friday.core.config.CharacterId
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import app.friday.core.data.prefs.SwipeActions
import app.friday.core.data.work.Tick
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.components.MetaLineState
import app.friday.core.designsystem.components.rememberMetaLineState
import app.friday.core.designsystem.currentWindow
import app.friday.feature.drawer.DrawerViewModel
import app.friday.feature.drawer.FridayChip
import app.friday.feature.drawer.rememberDrawerCallbacks
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** How long the joy reaction plays after a bare action. */
private const val JOY_MS = 1100L

/** On a character switch: the pause before the new character greets. */
private const val SWITCH_HI_DELAY_MS = 380L

/** How long the switch's joy plays. */
private const val SWITCH_JOY_MS = 1_200L

/**
 * The [GazeSequence] the character choreographs for the current line — its word count, the spoken
 * ref's word index (-1 without a ref), and the ref's kind.
 */
fun HomeUiState.gazeSequence(): GazeSequence =
  GazeSequence(speech.wordCount, if (ref != null) speech.refWordIndex else -1, ref?.kind)

@Composable
fun HomeRoute(
  viewModel: HomeViewModel,
  host: HomeHostState,
  drawerViewModel: DrawerViewModel,
  onOpenSettings: (SettingsWayIn) -> Unit,
  onOpenHub: () -> Unit,
  onOpenScreenTime: () -> Unit,
  modifier: Modifier = Modifier,
  screenTimeTileModifier: Modifier = Modifier,
  onOpenTasks: (TasksWayIn) -> Unit = {},
  onOpenGoals: (Boolean) -> Unit = {},
  // Non-null also turns the chat chip on.
  onOpenChat: (() -> Unit)? = null,
  // Marks the day from the dock's primary action; null falls back to onOpenChat.
  onMarkDay: (() -> Unit)? = null,
  onSetUpBlocking: () -> Unit = {},
  // Starts the focus session the dock offers as its primary action.
  onStartFocus: (FocusStart) -> Unit = {},
  // Opens Focus; null hides the Focus chip.
  onOpenFocus: (() -> Unit)? = null,
  // Sizes the room's top padding and cutouts.
  statusBarHidden: Boolean = false,
) {
  val homeUi by viewModel.ui.collectAsStateWithLifecycle()
  // The chat and Focus chips follow the destinations the host wires in.
  val chat = homeUi.friday.chat || onOpenChat != null
  val focus = onOpenFocus != null
  // Reuses homeUi when both flags already match, so a copy is made only when the host's wiring
  // disagrees with the state.
  val ui = if (chat == homeUi.friday.chat && focus == homeUi.friday.focus) {
    homeUi
  } else {
    homeUi.copy(friday = homeUi.friday.copy(chat = chat, focus = focus))
  }
  val config by viewModel.config.collectAsStateWithLifecycle()
  // The Theme chosen in settings.
  val look by viewModel.themeLook.collectAsStateWithLifecycle()
  // Reads the latest tick on demand instead of recomposing the route on every tick.
  val clockState = viewModel.clock.collectAsStateWithLifecycle()
  // Remembered per State object. The lambda reads the tick only when invoked, so ticks recompose
  // just the readers instead of this route.
  val clock: () -> Tick = remember(clockState) { { clockState.value } }
  val firstRunCard by viewModel.firstRun.card.collectAsStateWithLifecycle()

  // The first composition sees characterAppeared false, because the SideEffect below sets it only
  // after that composition is applied. Later compositions skip the entrance.
  val character = rememberCharacterState(config, ui.mood, !host.characterAppeared)
  // The entrance plays only until the character has first appeared.
  SideEffect { host.characterAppeared = true }

  val metaState = rememberMetaLineState()

  val view = LocalView.current

  val gestures by viewModel.gestures.collectAsStateWithLifecycle()
  val autoSearchKeyboard = gestures.autoSearchKeyboard
  val autoLaunchDelayMs = gestures.autoLaunchDelayMs
  val drawerCallbacks = rememberDrawerCallbacks(drawerViewModel, autoSearchKeyboard, autoLaunchDelayMs) { chip: FridayChip ->
    when (chip) {
      FridayChip.Chat -> onOpenChat?.invoke()
      FridayChip.Tasks -> onOpenTasks(TasksWayIn.All)
      FridayChip.Goals -> onOpenGoals(false)
      FridayChip.Focus -> onOpenFocus?.invoke()
      FridayChip.More -> onOpenHub()
    }
  }
  val firstRunActions = rememberFirstRunActions(viewModel, onOpenSettings)

  // Playback is reconfigured each time config changes.
  LaunchedEffect(config) { host.playback.configure(config.tokens) }
  val lifecycle = LocalLifecycleOwner.current.lifecycle
  LaunchedEffect(viewModel, lifecycle) {
    // keepFresh is cancelled below STARTED and restarted on each return to STARTED.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.keepFresh() }
  }
  LaunchedEffect(viewModel, metaState) {
    viewModel.messages.collect { metaState.showToast(it) }
  }
  LaunchedEffect(viewModel, metaState, lifecycle) {
    // Line rotation runs only while resumed and starts over after every pause.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { viewModel.rotateLines(metaState) }
  }
  LineEffect(character, host, ui)
  LifecycleResumeEffect(host) {
    // Also runs when the route leaves composition, so onPaused is never skipped.
    onPauseOrDispose { host.showLockPrompt(null) }
  }
  CharacterSwitchEffect(character, host, config.character, config.presence.copy.switchHi, metaState)
  QuietEffect(character, ui.quiet)

  // Latest ui/copy for imperative callbacks, read at event time without re-keying the wiring.
  val latestUi by rememberUpdatedState(ui)
  val copy by rememberUpdatedState(config.presence.copy)

  val onSwipeAction: (String) -> Unit = remember(view, viewModel) {
    { action -> runSwipeAction(action, view, viewModel) }
  }
  val swipeLeftAction = gestures.swipeLeftAction
  val swipeRightAction = gestures.swipeRightAction
  val doubleTapLock = gestures.doubleTapLock
  val tapScope = rememberCoroutineScope()

  // Rebuilt only when a key changes. ui and copy are read through latestUi and copy at event time,
  // so new state does not rebuild the callbacks.
  val callbacks = remember(
    viewModel, host, character, metaState, onOpenSettings, onOpenHub, onOpenScreenTime, view,
    firstRunActions, swipeLeftAction, swipeRightAction, onSwipeAction, onOpenTasks, onOpenGoals,
    onOpenChat, onMarkDay, doubleTapLock, onSetUpBlocking, onStartFocus,
  ) {
    val actionCtx = view.context
    val effects = AndroidActionEffects(
      actionCtx,
      character,
      metaState,
      host,
      viewModel::nowEpochMs,
      viewModel::startQuiet,
      onOpenScreenTime,
      { onOpenSettings(if (latestUi.friday.signedIn) SettingsWayIn.Top else SettingsWayIn.SignIn) },
      { onOpenTasks(TasksWayIn.All) },
      { onOpenGoals(true) },
      viewModel::hideLine,
    )
    HomeCallbacks(
      onOpenHub,
      onOpenScreenTime,
      { app: DockApp, bounds: Rect -> viewModel.launch(app, bounds, view) },
      { outcome: TapOutcome ->
        characterTap(
          outcome,
          onOpenHub,
          { delayMs, then -> tapScope.launch { delay(delayMs); then() } },
        ) {
          metaState.showToast(copy.quietWake)
          viewModel.endQuiet()
        }
      },
      viewModel::startQuiet,
      { action: BareAction ->
        val context = view.context
        handleBareAction(action, character, metaState) { id -> context.getString(id) }
      },
      { primary: Boolean ->
        val state = latestUi
        // Order matters. The plan callout wins over the check-in callout, and both win over
        // startFocus and the listed actions.
        when {
          // A plan callout on "yesterday first" marks the day. It falls back to chat when
          // onMarkDay is null, and does nothing when both are null.
          state.planCallout && primary && state.yesterdayFirst -> (onMarkDay ?: onOpenChat)?.invoke()
          state.planCallout && primary -> onOpenChat?.invoke()
          state.planCallout -> viewModel.planLater()
          state.checkinCallout && primary -> (onMarkDay ?: onOpenChat)?.invoke()
          state.checkinCallout -> viewModel.checkinLater()
          // startFocus takes over only the primary button. A secondary press still falls through
          // to the second listed action.
          state.startFocus != null && primary -> onStartFocus(state.startFocus)
          else -> state.actions.getOrNull(if (primary) 0 else 1)?.let {
            performAction(it, primary, state.mood, effects)
          }
        }
      },
      viewModel::tap,
      { metaState.showToast(copy.stubbornRelease) },
      firstRunActions,
      swipeLeftAction,
      swipeRightAction,
      onSwipeAction,
      onOpenTasks,
      if (doubleTapLock) {
        {
          // Reached only when doubleTapLock is on; otherwise the callback is null.
          val outcome = viewModel.lockScreen()
          doubleTapLock(outcome, host, metaState, view.context)
        }
      } else null,
      onSetUpBlocking,
      onOpenChat,
      { onOpenSettings(SettingsWayIn.Top) },
      viewModel::moveDockApp,
    )
  }

  val cutouts = rememberRoomCutouts(statusBarHidden)
  val roomTopInset = rememberRoomTopPadding(statusBarHidden, cutouts)
  // Read once per view, so a change to the animation setting is picked up only with a new view.
  val reduced = remember(view) { readReducedMotion(view.context) }
  HomeScreen(
    ui = ui,
    clock = clock,
    host = host,
    character = character,
    config = config,
    metaState = metaState,
    callbacks = callbacks,
    drawer = drawerCallbacks,
    modifier = modifier,
    screenTimeTileModifier = screenTimeTileModifier,
    firstRunCard = firstRunCard,
    roomTopInset = roomTopInset,
    cutouts = cutouts,
    scene = rememberHomeScene(look, config, ui.mood, reduced, wide = currentWindow.kind == WindowKind.LandscapeWide),
  )
}

/** Reacts to a [BareAction]: a joyful boop and a toast naming it. */
private fun handleBareAction(
  action: BareAction,
  character: CharacterState,
  metaState: MetaLineState,
  toast: (Int) -> String,
) {
  character.react(ReactionId("joy"), JOY_MS)
  character.motion(MotionId("boop"))
  metaState.showToast(
    toast(
      if (action == BareAction.AddTask) R.string.toast_add_task else R.string.toast_plan_tomorrow,
    ),
  )
}

/**
 * On a character switch: after a short pause the new character jumps, shows joy and says [line].
 */
@Composable
fun CharacterSwitchEffect(
  character: CharacterState,
  host: HomeHostState,
  shown: CharacterId,
  line: String,
  metaState: MetaLineState,
) {
  LaunchedEffect(character, shown) {
    // host.shownCharacter outlives this effect. It is updated before the delay, so a cancelled
    // delay still records the switch and never greets twice.
    val from = host.shownCharacter
    host.shownCharacter = shown
    // No greeting on the first show (from is null) or when the same character is keyed again.
    if (from != null && from != shown) {
      delay(SWITCH_HI_DELAY_MS)
      character.motion(MotionId("jump"))
      character.react(ReactionId("joy"), SWITCH_JOY_MS)
      metaState.showToast(line)
    }
  }
}

/** Feeds the quiet flag to the character. */
@Composable
private fun QuietEffect(character: CharacterState, quiet: Boolean) {
  LaunchedEffect(character, quiet) { character.setQuiet(quiet) }
}

/**
 * Plays each new line's gaze and reaction once: keyed on the line's key, and only when the host's
 * playback lets this character claim the line's choreography.
 */
@Composable
private fun LineEffect(character: CharacterState, host: HomeHostState, ui: HomeUiState) {
  LaunchedEffect(character, ui.lineKey) {
    // The line plays only when playback grants the claim for this lineKey. A recomposition or
    // relaunch with the same key therefore does not replay it.
    if (host.playback.claimChoreography(ui.lineKey)) {
      character.playLine(ui.gazeSequence())
      ui.react?.let { character.react(it) }
    }
  }
}

/** Actions for the first-run cards: re-check on resume, and open the Home-role / usage-access system screens. */
@Composable
private fun rememberFirstRunActions(viewModel: HomeViewModel, onOpenSettings: (SettingsWayIn) -> Unit): FirstRunActions {
  val context = LocalContext.current
  // Re-checks the first-run cards on every resume, since permissions may change in system
  // settings. There is nothing to undo on pause.
  LifecycleResumeEffect(viewModel) {
    viewModel.firstRun.refresh()
    onPauseOrDispose { }
  }
  val roleLauncher = rememberLauncherForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
  ) { viewModel.firstRun.refresh() }
  return remember(viewModel, roleLauncher, context, onOpenSettings) {
    FirstRunActions(
      { card: FirstRunCard ->
        when (card) {
          FirstRunCard.DefaultHome -> roleLauncher.launch(viewModel.firstRun.homeRoleIntent())
          FirstRunCard.UsageAccess -> openUsageAccess(context, viewModel)
          FirstRunCard.SignIn -> onOpenSettings(SettingsWayIn.SignIn)
          // The name card has no system screen; its name goes through saveName.
          FirstRunCard.Name -> Unit
        }
      },
      viewModel.firstRun::dismiss,
      viewModel.firstRun::saveName,
    )
  }
}

/** Opens the usage-access settings screen, or toasts when no screen handles it. */
private fun openUsageAccess(context: Context, viewModel: HomeViewModel) {
  try {
    context.startActivity(viewModel.firstRun.usageAccessIntent())
  } catch (_: ActivityNotFoundException) {
    viewModel.toast(context.getString(R.string.toast_cannot_open))
  }
}

/** Runs the action chosen for a home-screen swipe: launches its app, or the dialer / camera. */
private fun runSwipeAction(action: String, view: View, viewModel: HomeViewModel) {
  // An app chosen for the swipe wins over the dialer and camera. An action with neither does
  // nothing.
  val packageName = SwipeActions.packageOf(action)
  val intent = when (action) {
    "phone" -> Intent(Intent.ACTION_DIAL)
    "camera" -> Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
    else -> null
  }
  if (packageName != null) {
    viewModel.launchPackage(packageName, view)
  } else if (intent != null) {
    try { view.context.startActivity(intent) } catch (_: ActivityNotFoundException) {
      // No dialer or camera app is installed.
      viewModel.toast("No app found for that swipe.")
    }
  }
}
