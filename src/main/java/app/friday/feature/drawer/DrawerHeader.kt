/*
 * Draws the drawer's top edge: a small rounded grab bar, then a pill-shaped search field whose
 * fill, focus ring and loupe icon are all painted in one drawBehind pass. The field shares
 * DrawerContentState with the rest of the drawer. Typing goes into state.search, and focus changes
 * write state.searchFocused, which the pill's draw pass reads to decide whether to stroke the
 * ring. drawerGaze maps the same state to a gaze target. The field's placement is passed back to
 * the caller through onSearchBounds on every placement.
 */
package app.friday.feature.drawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization

import app.friday.core.character.GazeTarget
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.components.CloseButton

// lens radius as a share of the icon box
private const val GLASS_RADIUS = 0.38f

/**
 * Alpha applied to the Ink colour for the grab bar.
 */
private const val GRAB_ALPHA = 0.25f

// sqrt(2)/2: the handle starts on the lens edge at 45 degrees
private const val HANDLE_FROM = 0.7071f

/**
 * Alpha applied to the Ink colour for the loupe icon.
 */
private const val ICON_ALPHA = 0.9f

/**
 * The horizontal searchSide padding applies to both the grab bar and the search field, so the bar
 * is centred within the padded width.
 */
@Composable
public fun DrawerHeader(
  state: DrawerContentState,
  onSearchGo: () -> Unit,
  onSearchBounds: (LayoutCoordinates) -> Unit,
  modifier: Modifier = Modifier,
  searchInk: Float = 0.08f,
  focusReq: FocusRequester? = null,
  wide: Boolean = false,
) {
  DrawerProbe("DrawerHeader")
  val palette = FridayTheme.palette
  Column(
    modifier.fillMaxWidth().padding(horizontal = DrawerDimens.searchSide),
    verticalArrangement = Arrangement.Top,
  ) {
    Box(
      Modifier
        .align(Alignment.CenterHorizontally)
        .size(DrawerDimens.grabWidth, DrawerDimens.grabHeight)
        .drawBehind {
          // A corner radius of half the height makes both ends fully round, whatever grabWidth is.
          drawRoundRect(
            palette.color(ColorRole.Ink, GRAB_ALPHA),
            cornerRadius = CornerRadius(size.height / 2f),
          )
        },
    )
    Spacer(Modifier.height(DrawerDimens.grabBottom))
    SearchField(
      state,
      onSearchGo,
      onSearchBounds,
      searchInk,
      // on wide layouts the field is centred and capped at the sheet width
      if (wide) Modifier.align(Alignment.CenterHorizontally).widthIn(max = FridayWide.sheet)
      else Modifier,
      focusReq,
    )
  }
}

/**
 * A scrub letter takes precedence over search text, so with scrubLetter set and text "ab" the
 * result is At(8f, 6f). Only when both are absent or empty does it fall back to At(0f, 7f).
 */
internal fun drawerGaze(state: DrawerContentState): GazeTarget =
  if (state.scrubLetter != null) GazeTarget.At(8f, 6f)
  else if (state.search.text.isNotEmpty()) GazeTarget.At(-8f, 6f)
  else GazeTarget.At(0f, 7f)

@Composable
private fun SearchField(
  state: DrawerContentState,
  onGo: () -> Unit,
  onBounds: (LayoutCoordinates) -> Unit,
  ink: Float,
  modifier: Modifier = Modifier,
  focusReq: FocusRequester? = null,
) {
  DrawerProbe("SearchField")
  val palette = FridayTheme.palette
  val hint = stringResource(R.string.drawer_search_hint)
  val clear = stringResource(R.string.drawer_search_clear)
  // hint and clear glyph flip on the first keystroke, not per character
  val empty by remember(state) { derivedStateOf { state.search.text.isEmpty() } }
  // The Muted producer is rebuilt only when the palette instance changes.
  val muted = remember(palette) { palette.producer(ColorRole.Muted) }
  // Keyed on onGo, so the handler instance stays the same across recompositions until the callback
  // itself changes.
  val keyboardAction = remember(onGo) { KeyboardActionHandler { onGo() } }
  Box(
    modifier
      .fillMaxWidth()
      .height(DrawerDimens.searchHeight)
      .onPlaced(onBounds)
      .drawBehind {
        // Half the height gives round pill ends; the focus ring reuses this value.
        val radius = CornerRadius(size.height / 2f)
        drawRoundRect(palette.color(ColorRole.Ink, ink), cornerRadius = radius)
        // focus ring drawn inset by half its width so it stays inside the pill
        if (state.searchFocused) {
          // For example, with a 2px ring on a 48px-high pill, the stroke is centred 1px in, so its
          // outer edge touches the pill edge. Its corner radius is 24 - 1 = 23, which keeps it
          // concentric with the fill.
          val ring = DrawerDimens.searchFocusRing.toPx()
          drawRoundRect(
            palette.color(ColorRole.Deep),
            topLeft = Offset(ring / 2f, ring / 2f),
            size = Size(size.width - ring, size.height - ring),
            cornerRadius = CornerRadius(radius.x - ring / 2f),
            style = Stroke(ring),
          )
        }
        // The icon is drawn after the fill and ring, so it sits on top of both and under the text
        // layer.
        drawSearchIcon(palette.color(ColorRole.Ink, ICON_ALPHA))
      },
    contentAlignment = Alignment.CenterStart,
  ) {
    Box(
      Modifier.padding(
        start = DrawerDimens.searchTextStart,
        end = DrawerDimens.searchTextEnd,
      ),
      contentAlignment = Alignment.CenterStart,
    ) {
      // The hint and the text field share one start-aligned box, so the hint sits where the first
      // character will appear. It is composed only while the text is empty.
      if (empty) DrawerText(hint, FridayType.body, muted)
      // Black text and cursor serve only as an alpha mask; tintedAtDraw repaints them in the Ink
      // colour when drawn.
      BasicTextField(
        state = state.search,
        modifier =
          Modifier.fillMaxWidth()
            .tintedAtDraw(palette)
            .then(if (focusReq != null) Modifier.focusRequester(focusReq) else Modifier)
            .onFocusChanged { state.searchFocused = it.isFocused }
            .semantics {
              contentDescription = hint
            },
        textStyle = FridayType.body.copy(color = Color.Black),
        cursorBrush = SolidColor(Color.Black),
        lineLimits = TextFieldLineLimits.SingleLine,
        keyboardOptions =
          KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            imeAction = ImeAction.Go,
          ),
        onKeyboardAction = keyboardAction,
      )
    }
    // Clearing the text flips empty to true, which removes this button and brings the hint back.
    if (!empty) {
      CloseButton(
        { state.search.clearText() },
        Modifier.align(Alignment.CenterEnd).padding(end = DrawerDimens.searchClearEnd),
        clear,
      )
    }
  }
}

// Loupe: a stroked lens with a round-capped handle running from the lens edge
// to the bottom-end corner of the icon box.
private fun DrawScope.drawSearchIcon(color: Color) {
  // Worked example: diameter 20px with stroke 2px gives a lens radius of 7.6. The centre lies
  // 8.6px right and below the icon box corner, so the stroke's outer edge stays inside the box.
  // The handle starts 5.37px diagonally from the centre and ends 1px inside the bottom-end corner.
  val diameter = DrawerDimens.searchIcon.toPx()
  val left = DrawerDimens.searchIconStart.toPx()
  val top = (size.height - diameter) / 2f
  val stroke = DrawerDimens.searchIconStroke.toPx()
  val lensRadius = diameter * GLASS_RADIUS
  val centre = Offset(left + lensRadius + stroke / 2f, top + lensRadius + stroke / 2f)
  drawCircle(color, lensRadius, centre, style = Stroke(stroke))
  val handleFrom = lensRadius * HANDLE_FROM
  drawLine(
    color = color,
    start = Offset(centre.x + handleFrom, centre.y + handleFrom),
    end = Offset(left + diameter - stroke / 2f, top + diameter - stroke / 2f),
    strokeWidth = stroke,
    cap = StrokeCap.Round,
  )
}

/**
 * Offscreen compositing confines SrcIn to this layer's own pixels. Without it, the blend would act
 * against the pill already drawn beneath, and could flood the whole field rectangle with Ink
 * instead of colouring only the glyphs and cursor.
 */
private fun Modifier.tintedAtDraw(palette: AnimatedPalette): Modifier =
  graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
      drawContent()
      // SrcIn keeps the glyph alphas but recolours them to the ink colour
      drawRect(palette.color(ColorRole.Ink), blendMode = BlendMode.SrcIn)
    }
