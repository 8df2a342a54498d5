package app.friday.feature.focus.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusSwitch
import app.friday.feature.focus.R
import java.time.Instant

private const val SECONDS_PER_MINUTE = 60L

/** Words for the sentence, taken from string resources. */
@Composable
fun sentenceWords() = SentenceWords(
    lets = stringResource(R.string.focus_lets),
    focus = stringResource(R.string.focus_verb_focus),
    go = stringResource(R.string.focus_verb_go),
    deep = stringResource(R.string.focus_verb_deep),
    on = stringResource(R.string.focus_on),
    forWord = stringResource(R.string.focus_for),
    till = stringResource(R.string.focus_till),
    what = stringResource(R.string.focus_what),
    min = stringResource(R.string.focus_min),
    stop = stringResource(R.string.focus_stop),
)

@Composable
fun SetupScreen(
    ui: FocusUi.Setup,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    now: Instant,
    holdMs: Long,
    actions: FocusActions,
) {
    val words = sentence(ui.draft, ui.number, clock, now, sentenceWords())
    // A stage name for each kind of word.
    val labels =
        mapOf(
            WordKind.Verb to stringResource(R.string.focus_kind_title),
            WordKind.What to stringResource(R.string.focus_on_title),
            WordKind.Blank to stringResource(R.string.focus_on_title),
            WordKind.Length to stringResource(R.string.focus_length),
        )

    // System Back closes the setup.
    BackHandler(onBack = actions.closeSetup)
    Box(Modifier.fillMaxSize()) {
        val end = SetupEnd(ui.draft, now)
        // The note below the sentence is left out while a length is being typed.
        Sentence(
            sentence = words,
            style = SentenceStyle(text = FocusType.sentence, look = look),
            left = frame.left + 28.dp,
            firstCentre = 128.dp,
            maxWidth = frame.width - 56.dp,
            onTap = actions.word,
            modifier = Modifier.fillMaxSize().testTag("focusSentence"),
            tapLabels = labels,
            content = if (ui.number == null) { { SentenceNote(ui, end, clock, look) } } else null,
        )

        // The switches as chips. Each is on, off, or not-yet-allowed, and the label says which.
        if (ui.number == null) {
            val chips = setupChips(ui)
            // Maps a chip's index back to its switch.
            val onChip = remember(ui, actions) { { i: Int -> actions.chip(chipSwitches(ui.switchesOn)[i]) } }
            Chips(chips, look, onChip, Modifier.at(frame.centre(), frame.bottom(782.dp), 0.5f))

            // A deep session begins on a hold; otherwise a plain Begin pill.
            if (ui.draft.deep) {
                HoldBegin(look, frame, ui.hold, ui.holdNow, holdMs, actions)
            } else {
                Pill(
                    text = stringResource(R.string.focus_begin),
                    look = look,
                    width = frame.width - 48.dp,
                    onClick = actions.begin,
                    modifier = Modifier.at(frame.centre(), frame.bottom(858.dp), 0.5f).testTag("focusBegin"),
                )
            }
        }
    }
}

/** All switches when they're on, otherwise only apps. */
fun chipSwitches(switchesOn: Boolean): List<FocusSwitch> =
    if (switchesOn) {
        SWITCHES
    } else {
        listOf(FocusSwitch.Apps)
    }

/** Notifications, calls, then apps. */
val SWITCHES = listOf<FocusSwitch>(FocusSwitch.Notifications, FocusSwitch.Calls, FocusSwitch.Apps)

/** One state per switch: Allow until granted, then on or off as chosen. */
fun chipStates(
    choice: FocusChoice,
    grants: FocusGrants,
    switches: List<FocusSwitch> = SWITCHES,
): List<ChipState> =
    switches.map { sw ->
        when {
            !grants.of(sw) -> ChipState.Allow
            choice.of(sw) -> ChipState.On
            else -> ChipState.Off
        }
    }

/** The switches as chips: the state decides the label and the description. */
@Composable
fun setupChips(ui: FocusUi.Setup): List<Chip> {
    val allow = stringResource(R.string.focus_chip_allow)
    val apps = ui.draft.allowed.size
    val switches = chipSwitches(ui.switchesOn)
    return switches.zip(chipStates(ui.draft.choice, ui.grants, switches)) { sw, state ->
        val (glyph, label, accusative) =
            when (sw) {
                FocusSwitch.Notifications ->
                    Triple(
                        Glyph.Bell,
                        stringResource(R.string.focus_chip_notifications),
                        R.string.focus_chip_allow_notifications,
                    )
                FocusSwitch.Calls -> Triple(Glyph.Phone, stringResource(R.string.focus_chip_calls), R.string.focus_chip_allow_calls)
                FocusSwitch.Apps ->
                    Triple(
                        Glyph.Grid,
                        // With the apps switch on, the count of allowed apps; otherwise all apps.
                        if (ui.draft.choice.apps) {
                            pluralStringResource(R.plurals.focus_chip_apps, apps, apps)
                        } else {
                            stringResource(R.string.focus_chip_all_apps)
                        },
                        R.string.focus_chip_allow_apps,
                    )
            }
        Chip(
            glyph = glyph,
            label = if (state == ChipState.Allow) allow else label,
            state = state,
            description =
                when (state) {
                    ChipState.Allow -> stringResource(accusative)
                    ChipState.On -> stringResource(R.string.focus_chip_on, label)
                    ChipState.Off -> stringResource(R.string.focus_chip_off, label)
                },
        )
    }
}

/** The note below the sentence, as it edits. */
@Composable
private fun SentenceNote(
    ui: FocusUi.Setup,
    end: SetupEnd,
    clock: FocusClock,
    look: FocusLook,
) {
    when {
        // A deep session shows when it ends, and the emergency allowance when it isn't one a day.
        ui.draft.deep ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.width(1.dp))
                GlyphIcon(Glyph.Lock, 16.dp, look.ink)
                Spacer(Modifier.width(7.dp))
                val rule =
                    if (ui.emergencyPerDay == 1) {
                        stringResource(R.string.focus_deep_rule, clock.format(end.at))
                    } else {
                        stringResource(
                            R.string.focus_deep_rule_many,
                            clock.format(end.at),
                            ui.emergencyPerDay,
                        )
                    }
                FocusText(rule, FocusType.hint, look.ink.copy(alpha = look.alpha.rule))
            }
        // Nothing chosen to focus on yet.
        ui.draft.what == SetupWhat.Blank -> FocusText(stringResource(R.string.focus_hint_blank), FocusType.hint, look.ink.copy(alpha = look.alpha.hint))
        else -> FocusText(stringResource(R.string.focus_hint), FocusType.hint, look.ink.copy(alpha = look.alpha.hint))
    }
}

/**
 * The deep session's trigger: a held pill whose fill grows left to right with [progress].
 *
 * The fill is drawn in [drawBehind], reading [progress] at draw time.
 *
 * [progress] is [holdNow] when there is one, the fixed [hold] otherwise.
 */
@Composable
private fun HoldBegin(
    look: FocusLook,
    frame: FocusFrame,
    hold: Float,
    holdNow: (() -> Float)?,
    holdMs: Long,
    actions: FocusActions,
) {
    val progress = holdNow ?: remember(hold) { { hold } }
    // Once a hold has started, the label asks to keep holding.
    val label = stringResource(if (hold > 0f) R.string.focus_keep_holding else R.string.focus_hold_begin)
    val radius = RoundedCornerShape(27.dp)
    val fill = remember<DrawScope.() -> Unit>(look, progress) {
        {
            drawRect(
                color = look.moss.copy(alpha = FILL_ALPHA),
                size = size.copy(width = size.width * progress.invoke()),
            )
        }
    }
    Row(
        modifier =
            Modifier
                .at(frame.centre(), frame.bottom(858.dp), 0.5f)
                .width(frame.width - 48.dp)
                .height(54.dp)
                .clip(radius)
                .background(look.ink)
                .drawBehind(fill)
                .holdToFire(
                    holdMs = holdMs,
                    label = stringResource(R.string.focus_hold_begin),
                    onProgress = actions.holdBegin,
                    onDone = actions.begin,
                    ring = look.moss,
                ).testTag("focusHoldBegin"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Lock, 18.dp, look.moss)
        Spacer(Modifier.width(6.dp))
        FocusText(label, FocusType.button, look.moss)
    }
}

private const val FILL_ALPHA = 0.16f

/**
 * The sentence: fixed words around the parts the user picks. While [number] is set, the
 * length being typed stands in for the chosen one. A blank draft keeps a placeholder word.
 */
fun sentence(
    draft: SetupDraft,
    number: NumberField?,
    clock: FocusClock,
    now: Instant,
    w: SentenceWords,
): List<Word> =
    buildList {
        add(Word(w.lets, WordKind.Plain))
        if (draft.deep) {
            add(Word(w.go, WordKind.Verb))
            add(Word(w.deep, WordKind.Verb))
        } else {
            add(Word(w.focus, WordKind.Verb))
        }
        add(Word(w.on, WordKind.Plain))
        // What to focus on is the user's own words. With no delimiters, split keeps the whole text as one word.
        when (val what = draft.what) {
            SetupWhat.Blank -> add(Word(w.what, WordKind.Blank))
            is SetupWhat.Todo -> what.todo.title.split(*charArrayOf()).filter { it.isNotBlank() }.forEach { add(Word(it, WordKind.What)) }
            is SetupWhat.Typed -> what.text.trim().split(*charArrayOf()).filter { it.isNotBlank() }.forEach { add(Word(it, WordKind.What)) }
        }
        val length = draft.length
        when {
            // The length being typed.
            number != null -> {
                add(Word(w.forWord, WordKind.Plain))
                add(Word(number.text, WordKind.Input))
                add(Word("${w.min}${w.stop}", WordKind.Plain))
            }
            length is SetupLength.Till -> {
                add(Word(w.till, WordKind.Length))
                add(Word("${clock.format(FocusSetup.shownEnd(length, now))}${w.stop}", WordKind.Length))
            }
            length is SetupLength.Minutes -> {
                add(Word(w.forWord, WordKind.Plain))
                add(Word("${length.minutes}", WordKind.Length))
                add(Word("${w.min}${w.stop}", WordKind.Length))
            }
        }
    }
