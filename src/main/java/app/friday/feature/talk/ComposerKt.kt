package app.friday.feature.talk

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.maxLength
import androidx.compose.foundation.text.input.then
import androidx.compose.foundation.text.input.clearText
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.snapshotFlow
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.tabMovesFocus
import kotlinx.coroutines.flow.drop

/**
 * The message input: a pill-shaped text field with a round send button beside it.
 *
 * Enter sends, also on the soft keyboard, where a Return arrives as a text insert. A pasted
 * text containing newlines is flattened instead, each break turned into a space. Every change
 * of the text after the first is reported through [TalkActions.onDraft].
 */
@Composable
fun Composer(
    field: TextFieldState,
    actions: TalkActions,
    editing: Boolean = false,
    focus: FocusRequester? = null,
) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val edgeRole = if (paint != null) ColorRole.Deep else ColorRole.SheetInk
    val text = Color(palette.target[ColorRole.SheetInk].argb)
    val placeholder = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    val commitDraft = rememberUpdatedState(actions.onDraft)
    LaunchedEffect(field) {
        // drop(1) skips the value the flow emits on start, so only later edits count as drafts.
        // Reading commitDraft.value calls the newest onDraft without restarting the collector.
        snapshotFlow { field.text.toString() }.drop(1).collect { commitDraft.value(it) }
    }

    // Blank input is ignored. The sent text is trimmed, but the whole field is cleared, including
    // any surrounding spaces.
    val send: () -> Unit = remember(field, actions) {
        {
            val draft = field.text.toString()
            if (draft.isNotBlank()) {
                actions.onSend(draft.trim())
                field.clearText()
            }
        }
    }
    // Everything below calls send through this state, so the lambdas remembered once per trigger
    // still call the current send after field or actions change.
    val trigger = rememberUpdatedState(send)

    // Enter sends: a lone inserted newline is taken back and the message is sent instead;
    // newlines inside a larger insert are turned into spaces.
    val sendOnEnter = remember(trigger) {
        InputTransformation {
            when (
                newlineAction(
                    listOf(insertedText(originalText, asCharSequence())),
                )
            ) {
                // Undo the newline, then send on the main looper once this edit is done.
                NewlineAction.Send -> {
                    // Taking the newline back leaves the text as it was before Enter. The send
                    // itself clears the field, which is a second edit, so it is deferred rather
                    // than run inside this transformation.
                    revertAllChanges()
                    post { trigger.value() }
                }
                // Replace every newline with a space, back to front.
                NewlineAction.Flatten -> {
                    val draft = asCharSequence()
                    // Each replacement swaps one character for one, so the length and the indices
                    // still to be visited stay the same.
                    for (index in draft.indices.reversed()) {
                        if (draft[index] == '\n') replace(index, index + 1, " ")
                    }
                }
                NewlineAction.None -> Unit
            }
        }
    }

    val sendLabelRef = stringResource(
        if (editing) R.string.talk_field_edit else R.string.talk_field,
    )
    // This hides the seam only while the look is quiet and the field is not focused.
    val seamQuiet: () -> Boolean = remember(look, focused) { { look.quiet && !focused } }
    val borderTint: () -> Color? = remember(focused, palette, edgeRole) {
        { if (focused) palette.color(edgeRole) else null }
    }
    // In chat mode the pill is filled with a mix of ink and tint.
    val composerFill: (() -> Color)? = if (paint == null) null else remember(palette, paint) {
        {
            mix(
                palette.color(ColorRole.Ink),
                palette.color(ColorRole.Tint),
                paint.composer,
            )
        }
    }

    val corner = 28.dp
    val surfaced = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .heightIn(min = 56.dp)
        .surface(palette, corner, seamQuiet, PillShadow, outline = borderTint, outlineWidth = 1.5.dp, paint = paint, fillColor = composerFill)
    // This stays stable across recompositions while still calling the latest send.
    val sendClick: () -> Unit = remember(trigger) { { trigger.value() } }
    Row(
        modifier = surfaced.padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // maxLength runs before sendOnEnter, so sendOnEnter only sees edits that kept the text
        // within MAX_TEXT characters.
        BasicTextField(
            state = field,
            modifier = Modifier
                .weight(1f)
                .tabMovesFocus()
                .heightIn(min = 48.dp)
                .padding(vertical = 13.dp)
                .then(if (focus !=null) Modifier.focusRequester(focus) else Modifier)
                .testTag(FIELD_TAG)
                // The hint also serves as the field's content description.
                .semantics { contentDescription = sendLabelRef },
            inputTransformation = InputTransformation
                .maxLength(MAX_TEXT)
                .then(sendOnEnter),
            textStyle = lineBox(FridayType.body).copy(color = text),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send,
            ),
            onKeyboardAction = remember(trigger) { KeyboardActionHandler { trigger.value() } },
            lineLimits = TextFieldLineLimits.MultiLine(minHeightInLines = 1, maxHeightInLines = MAX_LINES),
            interactionSource = source,
            cursorBrush = SolidColor(text),
            decorator = TextFieldDecorator { inner ->
                // The hint is shown while the field is empty, in the same body line box as
                // the text.
                Box(contentAlignment = Alignment.TopStart) {
                    // The hint checks for empty while the button checks for blank, so text made
                    // only of spaces hides the hint and still leaves the button disabled.
                    if (field.text.isEmpty()) {
                        BasicText(
                            text = sendLabelRef,
                            style = lineBox(FridayType.body),
                            color = placeholder,
                        )
                    }
                    inner()
                }
            },
        )
        // This is the same test send applies, so the button is enabled only when a tap would
        // actually send.
        val hasText = field.text.isNotBlank()
        SendButton(enabled = hasText, onClick = sendClick)
    }
}

@Composable
private fun SendButton(enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    val paint = LocalChatPaint.current
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The button only shrinks while it is enabled, so pressing a disabled button shows no
    // response.
    val scale by animateFloatAsState(
        targetValue = if (pressed && enabled) SEND_PRESSED else 1f,
        animationSpec = tween(PRESS_MS),
        label = "send",
    )
    val label = stringResource(R.string.talk_send)
    Box(
        modifier = Modifier
            .size(FridayDimens.touchTargetMin)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .drawBehind {
                if (paint != null) {
                    // Chat mode: when disabled the circle is ink at the chat's faint alpha.
                    drawCircle(
                        if (enabled) palette.color(ColorRole.SheetInk)
                        else palette.color(ColorRole.Ink, paint.faint),
                    )
                    drawGlyph(
                        Glyph.Up,
                        20.dp,
                        palette.color(if (enabled) ColorRole.BtnInk else ColorRole.Muted),
                    )
                } else {
                    drawCircle(palette.color(if (enabled) ColorRole.SheetInk else ColorRole.SheetFaint))
                    drawGlyph(
                        Glyph.Up,
                        20.dp,
                        palette.color(if (enabled) ColorRole.Sheet else ColorRole.SheetMuted),
                    )
                }
            }
            .clickable(
                interactionSource = source,
                indication = talkFocus,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .testTag(SEND_TAG)
            .semantics { contentDescription = label },
    )
}

/** Test tag of the send button. */
internal const val SEND_TAG = "talk-send"

/** Test tag of the input field. */
internal const val FIELD_TAG = "talk-field"

/** Scale of the send button while it is pressed. */
private const val SEND_PRESSED = 0.90f
/**
 * Length of the press-scale animation in milliseconds.
 */
private const val PRESS_MS = 200

/** The field grows up to this many lines. */
private const val MAX_LINES = 5

/**
 * What to do with the text a keyboard inserted: a single insert that is exactly one newline is
 * Enter and sends; any other insert containing a newline is flattened.
 */
internal fun newlineAction(inserted: List<String>): NewlineAction = when {
    // An empty list matches neither branch and gives None. For example, "hi" becoming "hi\n"
    // inserts "\n" and sends, while pasting "a\nb" flattens it to "a b".
    inserted.size == 1 && inserted[0] == "\n" -> NewlineAction.Send
    inserted.any { it.contains('\n') } -> NewlineAction.Flatten
    else -> NewlineAction.None
}

/**
 * The text inserted between [before] and [after]: what is left of [after] once the common
 * prefix and the common suffix of both are cut off.
 */
internal fun insertedText(before: CharSequence, after: CharSequence): String {
    var lo = 0
    // lo ends at the length of the common prefix.
    while (lo < before.length && lo < after.length && before[lo] == after[lo]) lo++
    var shared = 0
    // The suffix count is capped at what is left after the prefix, so no character is counted
    // twice. For example, "ab" becoming "a\nb" gives lo = 1 and shared = 1, so the result is "\n".
    // For "aa" becoming "aaa", lo = 2 and shared stays 0, so the result is "a".
    while (shared < before.length - lo && shared < after.length - lo &&
        before[before.length - 1 - shared] == after[after.length - 1 - shared]
    ) shared++
    return after.subSequence(lo, after.length - shared).toString()
}

/** Maximum number of characters in a message. */
internal const val MAX_TEXT = 2_000
/**
 * The block runs later on the main thread, after the current edit has been applied.
 */
private fun post(block: () -> Unit) {
    main.post(block)
}

/**
 * Created once, when the file's values are first initialised, and bound to the main looper.
 */
private val main = Handler(Looper.getMainLooper())
