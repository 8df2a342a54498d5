/*
 * Shows the lock page over a blocked app and decides what it says and which exits it offers. It
 * merges three streams (blocker snapshot, app catalog, prefs) with this package's lock state to
 * pick one of three walls, and the choice is made in this order: commitment wall, plan gate, or
 * the ordinary lock card. Mutable flags for granting, opening, hopping and the speech bubble are
 * created here and passed into helpers such as lockGrant, openApp and onSheet. When the lock
 * disappears, the page waits OPEN_CONFIRM_MS and asks the blocker again before calling back. It
 * draws the painted screen only when both backdrop and page look resolve, and otherwise the plain
 * one.
 */
package app.friday.feature.lock

import android.content.res.Resources
import android.graphics.Rect
import android.text.format.DateFormat
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.friday.core.blocker.Blocker
import app.friday.core.blocker.CommitmentNow
import app.friday.core.character.followFingerWith
import app.friday.core.character.rememberCharacterState
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayConfig
import app.friday.core.config.MotionId
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.model.LaunchSource
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat
import app.friday.domain.plan.SkipStatus
import app.friday.feature.home.rememberHomeScene
import app.friday.feature.tasks.rememberPageLook
import app.friday.feature.tasks.rememberReducedMotion
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The lock screen shown over a blocked app. */
@Composable
public fun LockRoute(
    packageName: String,
    config: FridayConfig,
    blocker: Blocker,
    catalog: AppCatalog,
    launcher: AppLauncher,
    prefs: PrefsRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onMessage: (String) -> Unit = {},
    plan: LockPlan? = null,
    themes: ThemeRepository? = null,
    onStartFocus: ((CommitmentNow) -> Unit)? = null,
    duringFocus: Boolean = false,
) {
    // Keeps the newest onBack, so the delayed confirm effect below can call it without being
    // restarted when the caller passes a new lambda.
    val currentBack by rememberUpdatedState(onBack)

    val snapshot by blocker.state.collectAsStateWithLifecycle()
    val apps by catalog.apps.collectAsStateWithLifecycle()
    // The initial value is null, so until prefs arrive the clock follows the system 12/24-hour
    // setting.
    val prefsState by prefs.prefs.collectAsStateWithLifecycle(null)

    // Null when the catalog does not list the package; every label below then falls back to the
    // raw package name.
    val app = apps.firstOrNull { it.packageName == packageName }
    // Null for any state that is not Locked, including a package with no entry in the snapshot.
    val locked = snapshot.states[packageName] as? LockState.Locked
    // The plan gate and the commitment apply only under their own lock cause.
    val gate = plan?.takeIf { locked?.cause == LockCause.PlanPending }
    // Null unless the lock's cause is Commitment, so every commitment branch below also depends on
    // the lock still holding.
    val live = snapshot.commitment.takeIf { locked?.cause == LockCause.Commitment }

    // Set only through the plan gate's write-out callback and shown by PlanWays.
    var offline by remember { mutableStateOf(false) }
    var skipStatus by remember { mutableStateOf<SkipStatus?>(null) }

    val settings = config.presence.blocker
    val labels = settings.copy.labels
    val context = LocalContext.current
    val resources: Resources = LocalResources.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // Whether the emergency sheet is open; starts closed for each locked app.
    val emergencyAsked = rememberSaveable(packageName) { mutableStateOf(false) }

    // granting makes the page count as busy and stops a second grant from starting. freed shows
    // the tile as freed. hopping disables the emergency button and the exit buttons. All three are
    // handed to lockGrant.
    val granting = remember { mutableStateOf(false) }
    val freed = remember { mutableStateOf(false) }
    val hopping = remember { mutableStateOf(false) }
    // `entry` runs from 0 to 1 as the page fades and rises in.
    val entry = remember { Animatable(0f) }

    // Leaves the lock with a parting line.
    val goBack = {
        onMessage(labels.getValue("goBackLine")); onBack()
    }

    // The line shown in the character's speech bubble.
    val session = remember { mutableStateOf("") }
    // Index into the poke lines, cycled in order.
    var poke by remember { mutableIntStateOf(0) }
    // Where the tile sits on screen, as reported by the lock screen.
    val bounds = remember { mutableStateOf<Rect?>(null) }
    // Rebuilt only when settings change. getValue throws if any of the four sub keys is missing.
    val card = remember(settings) {
        LockCopy(
            settings.copy.head,
            mapOf(
                LockCause.LockNow to settings.copy.sub.getValue("lockNow"),
                LockCause.Schedule to settings.copy.sub.getValue("schedule"),
                LockCause.DailyTime to settings.copy.sub.getValue("dailyTime"),
                LockCause.DailyOpens to settings.copy.sub.getValue("dailyOpens"),
            ),
            labels,
        )
    }
    val zone = ZoneId.systemDefault()
    val use24Hour = prefsState?.use24Hour ?: DateFormat.is24HourFormat(context)
    // Built again on every composition from the current zone and the clock preference.
    val time = TimeFormat(zone, use24Hour)
    // The commitment wall's words, while a commitment holds the lock.
    val fresh = live?.let {
        // The third argument records whether a focus handler exists, which the wall can use to
        // offer focus.
        LockCommit.of(
            it,
            LockCommit.end(it, card, time),
            onStartFocus != null,
        )
    }
    // The last commitment words, kept while the lock is gone.
    val remembered = remember(packageName) { mutableStateOf<LockCommit?>(null) }
    // Writes only when the words change, so an unchanged commitment causes no extra state write
    // during composition.
    if (fresh != null && fresh != remembered.value) remembered.value = fresh
    // The elvis applies takeIf only to the remembered words. If the lock is gone, the last wall
    // stays visible during the confirm delay. If a different cause locks the app, commit is null.
    val commit = fresh ?: remembered.value
        ?.takeIf { locked == null }

    // Re-check the commitment whenever one holds the lock.
    LaunchedEffect(live != null) {
        // Keyed on presence rather than on the commitment itself, so the recheck runs once each
        // time a commitment starts holding the lock.
        if (live != null) blocker.recheckCommitment()
    }

    // True while the app is being opened.
    val opening = remember { mutableStateOf(false) }
    // Handed to openApp and to the blink loop.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on app?.key, so loading runs again when the catalog entry changes. The icon is null
    // until the IO load finishes.
    val icon by produceState<ImageBitmap?>(null, app?.key) {
        value = withContext(Dispatchers.IO) {
            loadLockIcon(app, context, packageName, resources)
        }
    }
    // If the lock is gone and nothing is being granted or opened, confirm it
    // with a fresh decision a beat later before leaving.
    val busy = granting.value || opening.value
    // Any change to a key cancels a pending delay. If the lock comes back, or a grant starts,
    // within the 1500 ms, the page does not leave. The initialized check prevents an empty first
    // snapshot from counting as unlocked.
    LaunchedEffect(locked, busy, snapshot.initialized) {
        if (snapshot.initialized && locked == null && !busy) {
            delay(OPEN_CONFIRM_MS)
            // Leaves only when the fresh decision is not Locked. If it is Locked, the page stays
            // until a key changes again.
            val recheck = blocker.decide(packageName, LaunchSource.Lock)
            if (recheck !is LockState.Locked) currentBack()
        }
    }

    // A bubble line clears after its hold time.
    LaunchedEffect(session.value) {
        // Keyed on the text, so setting the same line again does not restart the timer. An empty
        // string means no bubble.
        if (session.value.isNotEmpty()) {
            delay(settings.motion.bubbleHoldMs)
            session.value = ""
        }
    }

    // Back closes the emergency sheet first, then leaves.
    BackHandler {
        // Always consumes back, so the system never closes the page directly.
        if (emergencyAsked.value) emergencyAsked.value = false else goBack()
    }

    // The tile's look follows the commitment, or the plan gate's worry mark.
    val commitFocus = duringFocus && gate == null && locked?.cause == LockCause.PlanPending
    // The gate's flag when there is a gate. Otherwise false under commitFocus and null in every
    // other case.
    val worried = if (gate != null) gate.worried else false.takeIf { commitFocus }
    val look = commit.lockLook(worried)
    val mood = look.mood
    // The active theme, plain when there is none.
    val themeFlow = remember(themes) { themes?.look }
    // With no repository the theme is Plain. Otherwise the repository's latest look seeds the
    // collection.
    val persona = themeFlow?.collectAsStateWithLifecycle(themes?.latest ?: ThemeLook.Plain)?.value ?: ThemeLook.Plain
    val forGate = lockThemeLook(persona)
    val reduced = rememberReducedMotion()
    // The wide landscape layout is passed to the home scene.
    val wide = currentWindow.kind == WindowKind.LandscapeWide
    val backdrop = rememberHomeScene(forGate, config, mood, reduced, false, wide)
    val theBlade = rememberPageLook(forGate, config, mood, reduced)
    // Decides which screen is drawn and is also passed to lockGrant and to the rise override.
    val painted = backdrop != null && theBlade != null

    MoodTheme(config, mood) {
        val character = rememberCharacterState(config, mood, false)
        LaunchedEffect(character, mood) { character.setMood(mood) }
        LaunchedEffect(character, painted) { applyRiseOverride(character, painted) }
        // The page fades and rises in; reduced motion lands it at once.
        LaunchedEffect(character, character.reducedMotion) {
            // Reduced motion jumps straight to the end. Otherwise the default animation runs.
            if (character.reducedMotion) entry.snapTo(1f) else entry.animateTo(1f)
        }
        LaunchedEffect(character, lifecycle) {
            // Runs for as long as the character and lifecycle stay the same.
            keepBlinkingWhileResumed(lifecycle, character, settings)
        }

        // Commitment words come first. Next is the plain card when neither a gate nor commitFocus
        // applies. Otherwise the plan title is used.
        val title = when {
            commit != null -> commit.title
            gate == null && !commitFocus -> card.head(app?.label ?: packageName)
            else -> PlanLockCopy.title(app?.label ?: packageName)
        }
        // An empty subtitle is used when nothing locks the app and no wall remains.
        val sub = when {
            commit != null -> commit.sub
            gate != null -> PlanLockCopy.sub(
                gate.drafting, gate.yesterdayFirst,
            )
            commitFocus -> "Plan your day after focus."
            locked != null -> card.sub(locked, time) ?: ""
            else -> ""
        }

        // The flag is set before the coroutine starts, so taps during a launch are ignored. The
        // flag is passed into openApp together with bounds and lifecycle.
        val openApp = {
            if (!opening.value) {
                opening.value = true
                scope.launch {
                    openApp(blocker, packageName, app, launcher, view, bounds, lifecycle, opening)
                }
            }
            Unit
        }

        // The ways past the wall: the commitment's, or the plan gate's.
        val ways: (@Composable () -> Unit)? = if (commit != null) {
            // A local val lets the lambdas below capture a non-null commit.
            val hard = commit
            // Exits are disabled while the emergency sheet is open, a hop is running or the app is
            // opening.
            val allowed = !emergencyAsked.value && !hopping.value && !opening.value
            // Focus exits need a focus wall, a handler and a live commitment. A wall kept only
            // from memory gets plain CommitWays.
            if (hard.focus && onStartFocus != null && live != null) {
                @Composable {
                    CommitFocusWays(hard.strict, allowed, labels.getValue("goBack"), { onStartFocus(live) }, goBack, openApp) {
                        EmergencyButton(
                            settings, snapshot.emergencyLeft, !emergencyAsked.value && !hopping.value,
                        ) { emergencyAsked.value = true }
                    }
                }
            } else {
                @Composable { CommitWays(hard.strict, allowed, goBack, openApp) }
            }
        } else {
            // With neither a commitment nor a gate, ways is null.
            gate?.let { g ->
                @Composable {
                    PlanWays(
                        offline,
                        g.worksOffline,
                        skipStatus,
                        g.onPlanNow,
                        { scope.launch { g.writeOut({ skipStatus = it }, { offline = it }) } },
                        { reason ->
                            scope.launch {
                                // skip receives the bubble state, so it can post its own line.
                                g.skip(reason, session)
                            }
                        },
                    )
                }
            }
        }

        // The tile shows as freed after a grant, or when the look says so.
        val soused = freed.value || look.colour

        // A commitment that is not strict reads its end time. Every other case fills the template.
        val accessibility = if (commit != null && !commit.strict) {
            CommitLockCopy.tile(app?.label ?: packageName, commit.end)
        } else {
            // {t} becomes empty when the app is no longer locked.
            labels.getValue("tileAccessibility")
                .replace("{app}", app?.label ?: packageName)
                .replace("{t}", locked?.let { card.until(it, time) } ?: "")
        }

        // Reading entry inside graphicsLayer updates the animation without recomposing. For
        // example, at entry 0.5 the page sits 7 dp low at half opacity.
        val pageModifier = modifier
            .graphicsLayer {
                alpha = entry.value
                translationY = if (character.reducedMotion) 0f else 14.dp.toPx() * (1f - entry.value)
            }
            .followFingerWith(character)

        // Taps on the tile and on the character cycle through their poke lines.
        val tapTile = {
            if (locked?.tillTomorrow == true) {
                // A lock lasting until tomorrow always gets this one line, and the counter does
                // not advance.
                session.value = labels.getValue("pokeTileTomorrow")
            } else {
                val targetPhrases = settings.copy.pokeTile
                // The tile and the nose share the poke counter. With three lines and poke at 4,
                // index 1 is shown and poke becomes 5.
                session.value = targetPhrases[poke++ % settings.copy.pokeTile.size]
                    .replace("{t}", locked?.let { card.until(it, time) } ?: "")
            }
            character.motion(MotionId("boop"))
        }
        // When no emergencies are left, the nose always gives the last-emergency line instead of
        // cycling.
        val tapNose = {
            session.value =
                if (snapshot.emergencyLeft == 0) labels.getValue("lastEmergency")
                else settings.copy.pokeMe[poke++ % settings.copy.pokeMe.size]
            character.motion(MotionId(if (look.shake) "shake" else "boop"))
        }
        // Closing the sheet also posts a line, which replaces any bubble that is showing.
        val cancel = { emergencyAsked.value = false; session.value = labels.getValue("cancelEmergencyLine") }
        // Letting go of a hold early gets a release line.
        val release = { reached: Float ->
            character.motion(MotionId("boop"))
            session.value = releaseLine(reached, settings.copy)
        }
        // A reason given while a grant runs is dropped. The trailing Unit keeps the lambda's type
        // at (String) -> Unit.
        val writeOff = { reason: String ->
            if (!granting.value) scope.launch {
                lockGrant(painted, settings, granting, blocker, packageName, reason, labels, emergencyAsked, session, character, hopping, freed, app, onBack, launcher, view, bounds)
            }
            Unit
        }
        // Read once here and passed to whichever screen is drawn.
        val bubble = session.value

        // Only the painted screen is told whether the slot is morning. Only the plain screen is
        // given the hopping flag.
        if (backdrop != null && theBlade != null) {
            PaintedLockScreen(
                settings,
                character,
                backdrop,
                theBlade,
                title,
                sub,
                icon,
                accessibility,
                snapshot.emergencyLeft,
                emergencyAsked.value,
                soused,
                bubble,
                goBack,
                { emergencyAsked.value = true },
                cancel,
                writeOff,
                pageModifier,
                forGate.slot == DaySlot.Morning,
                { bounds.value = it },
                tapTile,
                tapNose,
                release,
                emergencyAvailable = look.emergency,
                ways = ways,
            )
        } else {
            // The fallback used while the backdrop or the page look is still null.
            LockScreen(
                settings,
                character,
                title,
                sub,
                icon,
                accessibility,
                snapshot.emergencyLeft,
                emergencyAsked.value,
                soused,
                hopping.value,
                bubble,
                goBack,
                { emergencyAsked.value = true },
                cancel,
                writeOff,
                pageModifier,
                { bounds.value = it },
                tapTile,
                tapNose,
                release,
                emergencyAvailable = look.emergency,
                ways = ways,
            )
        }

        // Her reply as the emergency sheet opens and closes.
        LaunchedEffect(emergencyAsked.value) {
            // Keyed on the sheet flag, so the character reacts each time the sheet opens or
            // closes.
            character.onSheet(emergencyAsked, settings, labels, mood, session, hopping)
        }
    }
}

/** The lock shows the wind-down slot as night. */
fun lockThemeLook(look: ThemeLook): ThemeLook =
    if (look.slot == DaySlot.WindDown) look.copy(slot = DaySlot.Night) else look

// Size of the locked app's icon.
private const val LOCK_ICON_DP = 96

private const val OPENING_MAX_MS = 10000L

// How long a sweep that finds the lock gone waits before accepting it.
private const val OPEN_CONFIRM_MS = 1500L

// Easing for the lock page's entry.
internal val LockEntryEasing = CubicBezierEasing(0.3f, 0.9f, 0.3f, 1f)
