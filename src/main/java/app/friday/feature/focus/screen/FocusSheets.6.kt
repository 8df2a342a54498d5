package app.friday.feature.focus.screen

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.friday.feature.focus.R

/**
 * Text input for a typed focus: a rounded field with a placeholder while empty,
 * capped at 60 characters, and a character count shown once 50 are reached.
 */
@Composable
private fun TypeField(what: SetupWhat, look: FocusLook, actions: FocusActions) {
    // Not keyed on `what`, so the text is seeded only on first composition and later changes to
    // `what` do not reset it. Any non-Typed value starts empty.
    val state = remember { mutableStateOf((what as? SetupWhat.Typed)?.text.orEmpty()) }
    // The counter appears at 50 of the 60 allowed characters, so the last 10 are counted down.
    val countVisible = state.value.length >= 50
    // The box grows to make room for the counter below the field.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .height((if (countVisible) 85 else 71).dp),
        contentAlignment = Alignment.TopStart,
    ) {
    // The counter sits at top 61dp, just under the field (7dp padding + 50dp height = 57dp), which
    // is why the box grows from 71dp to 85dp.
    if (countVisible) {
        FocusText(
            stringResource(R.string.focus_type_count, state.value.length, 60),
            FocusType.kindRule,
            look.muted,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 61.dp, end = 36.dp)
                .testTag("focusTypeCount"),
        )
    }
    Box(
        modifier = Modifier
            .align(Alignment.TopCenter)
            .padding(top = 7.dp, start = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .height(50.dp)
            .clip(RoundedCornerShape(25.dp))
            .background(look.field)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The placeholder shares the field's CenterStart slot and is drawn beneath the text field,
        // so it must vanish once any text exists.
        if (state.value.isEmpty()) {
            FocusText(stringResource(R.string.focus_type_anything), FocusType.row, look.muted)
        }
        // Input over 60 characters, including a paste, keeps only the first 60. Done hands over
        // the current text as is, even when empty.
        BasicTextField(
            value = state.value,
            onValueChange = { state.value = it.take(60) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("focusType"),
            textStyle = FocusType.row.copy(color = look.ink),
            cursorBrush = SolidColor(look.ink),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { actions.onTyped(state.value) }),
        )
    }
    }
}
