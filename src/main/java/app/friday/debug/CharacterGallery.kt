package app.friday.debug

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import app.friday.core.character.FridayCharacter
import app.friday.core.character.Geometry
import app.friday.core.character.Motions
import app.friday.core.character.Reactions
import app.friday.core.character.rememberCharacterState
import app.friday.core.config.CharacterId
import app.friday.core.config.ColorRole
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.FridayScreen
import app.friday.core.designsystem.components.SecondaryButton

import kotlin.ranges.ClosedFloatingPointRange

/** The character's scale range on the slider; 1 is the artboard's own size. */
private val ScaleRange = 0.5f..2f

/**
 * The character gallery (P4): each character of the live [config] in the picked mood, with its
 * tap reactions, motions, quiet and seated art a button away, and a slider for its drawn scale.
 * [darkTheme] picks the scheme as the OS preference would; [onBack] closes the gallery.
 */
@Composable
fun CharacterGallery(config: FridayConfig, darkTheme: Boolean, onBack: () -> Unit) {
    var characterId by rememberSaveable { mutableStateOf(config.character.value) }
    val moodState = remember { mutableStateOf(config.moodIds.firstOrNull() ?: EmergencyConfig.moodId) }
    val onMood = remember(moodState) { MoodSetter(moodState) }
    // A mood the reloaded config no longer has shows as the emergency mood's palette, as MoodTheme
    // falls back; the character keeps its last known face.
    val mood = moodState.value
    var seated by rememberSaveable { mutableStateOf(false) }
    var scale by rememberSaveable { mutableFloatStateOf(1f) }
    val shown = remember(config, characterId) { config.forCharacter(CharacterId(characterId)) }

    MoodTheme(shown, mood, darkTheme) {
        // Keyed on the character's config, so a switch builds that character's state afresh.
        val state = rememberCharacterState(shown, mood, false)
        LaunchedEffect(state, mood) { state.setMood(mood) }
        FridayScreen(title = "Character gallery", onBack = onBack) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = FridaySpacing.xxl),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
                horizontalAlignment = Alignment.Start,
            ) {
                // The box takes the scaled height, so the controls below move with the drawn size;
                // the top room is for the cat's perch, which draws above the artboard.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = (Geometry.HEIGHT / 2f * scale).dp)
                        .height((Geometry.HEIGHT * scale).dp),
                    contentAlignment = Alignment.Center,
                ) {
                    FridayCharacter(
                        state,
                        Modifier.graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        },
                        seated = seated,
                    )
                }
                GallerySection("CHARACTER") {
                    ChipRow {
                        CharacterId.known.forEach { id ->
                            ChoiceChip(label = id.value, selected = id.value == characterId, onClick = { characterId = id.value })
                        }
                        ChoiceChip(label = "seated", selected = seated, onClick = { seated = !seated })
                        ChoiceChip(label = "quiet", selected = state.isQuiet, onClick = { state.setQuiet(!state.isQuiet) })
                    }
                }
                MoodPicker(shown.moodIds, mood, onMood)
                GallerySection("REACTIONS") {
                    ChipRow { Reactions.known.forEach { id -> SecondaryButton(id.value, { state.react(id) }, compact = true) } }
                }
                GallerySection("MOTIONS") {
                    ChipRow { Motions.known.forEach { id -> SecondaryButton(id.value, { state.motion(id) }, compact = true) } }
                }
                GallerySlider("SCALE ${"%.2f".format(scale)}", scale, ScaleRange) { scale = it }
            }
        }
    }
}

/** A row of chips or buttons that scrolls sideways when it outgrows the page. */
@Composable
private fun ChipRow(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}

/**
 * A plain track with a thumb at [value] within [range]; a press or drag on it sets the value (see
 * [awaitSliderGesture]).
 */
@Composable
private fun GallerySlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit,
) {
    val palette = FridayTheme.palette
    // The gesture outlives recompositions, so it reads the newest callback rather than the first.
    val change by rememberUpdatedState(onChange)
    val fraction = ((value - range.start) / (range.endInclusive - range.start)).coerceIn(0f, 1f)
    GallerySection(label) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(FridaySpacing.xxxl)
                .pointerInput(range) { awaitEachGesture { awaitSliderGesture({ change(it) }, range) } }
                .drawBehind {
                    val y = size.height / 2f
                    drawLine(palette.color(ColorRole.Muted), Offset(0f, y), Offset(size.width, y), strokeWidth = 2.dp.toPx())
                    drawCircle(palette.color(ColorRole.Ink), radius = 10.dp.toPx(), center = Offset(size.width * fraction, y))
                },
            content = EmptyBoxContent,
        )
        BasicText("${range.start} to ${range.endInclusive}", style = FridayType.caption, color = palette.producer(ColorRole.Muted))
    }
}

// Sets the gallery's selected mood.
private class MoodSetter(private val moodIdDelegate: MutableState<MoodId>) :
    (MoodId) -> Unit {
    /**
     * Writing value makes Compose recompose whatever reads this state.
     */
    override fun invoke(mood: MoodId) {
        moodIdDelegate.value = mood
    }
}

// Press jumps to the tap point; drag scrubs continuously; the x position maps to a Float in [range]
// via fraction-of-width.
private suspend fun AwaitPointerEventScope.awaitSliderGesture(
    onChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
) {
    val down = awaitFirstDown()
    // Applied on press so a tap with no drag still moves the slider.
    setSliderValue(this, onChange, range, down.position.x)
    drag(down.id) { change ->
        setSliderValue(this, onChange, range, change.position.x)
        // Consumed so enclosing gesture handlers don't also act on it.
        change.consume()
    }
}

private fun setSliderValue(
    scope: AwaitPointerEventScope,
    onChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    x: Float,
) {
    // Clamped so dragging past an edge pins to a range end; width 200, x 50, range 0..10 gives
    // 2.5.
    val fraction = (x / scope.size.width).coerceIn(0f, 1f)
    onChange(range.start + (range.endInclusive - range.start) * fraction)
}
