package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon

/** Height of the search field. */
private val FieldHeight = 48.dp

/** Start inset of the leading search glyph. */
private val FieldIconStart = 10.dp

/** End inset of the clear button shown while the query is non-empty. */
private val ClearEnd = 12.dp

/** Size of the leading search glyph. */
private val GlyphSize = 18.dp

/** Width of the focus ring. */
private val RingWidth = 1.dp

/**
 * Rounded search field with a leading search glyph and a clear button.
 * If [filled] is true, the field fill is [ColorRole.Tile]; otherwise [ColorRole.Ink] at 0.08 alpha.
 * While focused, the field shows a Deep ring.
 */
@Composable
private fun SearchField(
    query: String,
    onQuery: (String) -> Unit,
    focus: FocusRequester,
    filled: Boolean,
    onEnter: (() -> Unit)? = null,
    typed: Boolean = false,
) {
    val palette = FridayTheme.palette
    val fieldName = stringResource(R.string.hub_search_field)
    // Starts false. Only the ring below reads it here, and it is handed to SearchFieldInput, the
    // only place in this function where it can change.
    val focused = remember { mutableStateOf(false) }

    // Null when no controller is provided; a tap then only requests focus.
    val keyboard = LocalSoftwareKeyboardController.current

    // Selection handle and highlight use the Deep role, like the focus ring.
    val fieldDeep     = palette.color(ColorRole.Deep)
    val muted = palette.color(ColorRole.Muted)
    val ink = palette.color(ColorRole.Ink)
    val fieldSelectionColors = TextSelectionColors(
        handleColor     = fieldDeep,
        backgroundColor = fieldDeep.copy(alpha = 0.40f),
    )
    // The border comes after clip and background, so the ring draws over the fill along the same
    // CircleShape.
    val fieldBase = Modifier
        .fillMaxWidth().height(FieldHeight)
        .then(
            // A tap anywhere on the field focuses it and opens the soft keyboard.
            Modifier.pointerInput(focus) {
                // Keyed on focus, so a new FocusRequester restarts this detector instead of
                // keeping the old one.
                detectTapGestures(
                    onTap = {
                        focus.requestFocus()
                        // Show the IME as well: focus may already be set after the
                        // keyboard was dismissed.
                        keyboard?.show()
                    },
                )
            }
        )
        .clip(CircleShape)
        .background(
            when {
                filled  -> palette.color(ColorRole.Tile)
                else    -> palette.color(ColorRole.Ink, 0.08f)
            }
        )
        .then(
            if (focused.value) Modifier.border(RingWidth, fieldDeep, CircleShape)
            else Modifier
        )

    Row(
        modifier = fieldBase,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading search glyph in the Muted role.
        Box(
            modifier = Modifier
                .padding(start = FieldIconStart)
                .size(FridayDimens.touchTargetMin),
            contentAlignment = Alignment.Center,
        ) {
            // The 18dp glyph is centred in a touchTargetMin box, so the leading slot keeps that
            // width whatever the glyph size.
            FridayGlyph(
                icon = FridayIcon.Search,
                size = GlyphSize,
                strokeWidth = 2.2f,
                tint = muted,
            )
        }

        val body = FridayType.body
        // Scopes the Deep selection colours to the input only, not the glyph or clear button.
        CompositionLocalProvider(LocalTextSelectionColors provides fieldSelectionColors) {
            // Passes the Row scope so the input can use RowScope modifiers.
            SearchFieldInput(query, this@Row, onEnter, focus, fieldName, body, ink, onQuery, typed, focused, muted)
        }
        // Clear button: empties the query.
        if (query.isNotEmpty()) {
            // Keyed on onQuery so CloseButton gets the same onClose instance across
            // recompositions, and a new onQuery replaces it. The button leaves composition once
            // the query is empty.
            val clear = remember(onQuery) { { onQuery("") } }
            CloseButton(
                onClose = clear,
                modifier = Modifier.padding(end = ClearEnd),
                contentDescription = stringResource(R.string.hub_search_clear),
            )
        }
    }
}
