package app.friday.core.designsystem.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.LocalRecompositionProbe
import app.friday.core.designsystem.R
import app.friday.core.designsystem.mixColors
import app.friday.core.designsystem.rememberLifecyclePulse

/**
 * Row-level micro-interactions, shared by every row family:
 *
 * - [rowHighlight] animates a boolean highlight signal 0↔1 over [HIGHLIGHT_MS].
 * - [highlightBackground] paints a rounded rect behind the row in ColorRole.RowHighlight at that
 *   strength, with FridayDimens.rowRadius corners.
 * - [highlightAwareColor] mixes a role colour toward `Ink` as the strength rises.
 */
private const val HIGHLIGHT_MS = 350

/** Smallest alpha the pulse dot fades to. */
private const val PULSE_MIN_ALPHA = 0.5f

/** Smallest scale the pulse dot shrinks to. */
private const val PULSE_MIN_SCALE = 0.6f

/** The highlight strength as a float tween toward 1 when [highlighted], toward 0 otherwise. */
@Composable
fun rowHighlight(highlighted: Boolean): State<Float> {
  val target = if (highlighted) 1f else 0f
  return animateFloatAsState(
    targetValue = target,
    animationSpec = tween(HIGHLIGHT_MS),
    label = "rowHighlight",
  )
}

/**
 * Paints the row highlight behind the content: a rounded rect in the RowHighlight colour-role
 * token at the highlight strength, with FridayDimens.rowRadius corners. Reads [strength] in the
 * draw phase, so the follow never recomposes.
 */
internal fun Modifier.highlightBackground(
  palette: AnimatedPalette,
  strength: State<Float>,
): Modifier =
  drawBehind {
    // Reading the state here, in the draw lambda, means a change only invalidates drawing.
    val alpha = strength.value
    // At strength 0 nothing is drawn, so a row at rest paints no transparent rect.
    if (alpha > 0f) {
      // The radius is converted on each draw, so it follows the current density.
      val radius = FridayDimens.rowRadius.toPx()
      drawRoundRect(
        color = palette.color(ColorRole.RowHighlight, alpha),
        cornerRadius = CornerRadius(radius, radius),
      )
    }
  }

/**
 * A row text colour that follows a [strength] highlight: the role colour at strength 0, the
 * `Ink` colour-role token at strength 1, mixed via [mixColors]. Returned as a bare
 * [ColorProducer], so the strength is read where the colour is used.
 */
internal fun highlightAwareColor(
  palette: AnimatedPalette,
  role: ColorRole,
  strength: State<Float>,
): ColorProducer = ColorProducer { mixColors(palette.color(role), palette.color(ColorRole.Ink), strength.value) }

// ─── Event row ───────────────────────────────────────────────────────────────

/** Gap between the pulse dot and the time. */
private val TimeGap = FridaySpacing.s

/**
 * A calendar row: time column (its width scales with the font scale, see [defaultTimeColumn]) |
 * weighted title | trailing (location / attendees). The "now" row shows a pulse dot with the time
 * in Deep, mixed toward Ink by [highlightAwareColor] while highlighted. The row as a whole takes
 * the RowHighlight flash when highlighted. When [onClick] is set the row becomes a button
 * (ripple + role).
 *
 * The row merges its descendants and is read as one composed description: time, title and,
 * when not blank, the trailing text.
 */
@Composable
fun CalendarRow(
  time: String,
  title: String,
  trailing: String,
  modifier: Modifier = Modifier,
  isNow: Boolean = false,
  highlighted: Boolean = false,
  timeColumnWidth: Dp = defaultTimeColumn(),
  onClick: (() -> Unit)? = null,
) {
  val source = "CalendarRow"

  // A probe, when provided, is told of each committed recomposition. SideEffect runs only after
  // the composition succeeds.
  LocalRecompositionProbe.current?.let { probe -> SideEffect { probe(source) } }

  val palette = FridayTheme.palette
  val strength = rowHighlight(highlighted)
  // Colour producers are read where the text draws, so the highlight follow doesn't recompose
  // the row.
  val ink = remember(palette) { palette.producer(ColorRole.Ink) }
  val timeTint =
    remember(palette, strength, isNow) {
      // Only the "now" row's time follows the highlight. Other rows keep plain Ink. The animated
      // State is reused across recompositions, so this stays remembered while the flash runs.
      if (isNow) highlightAwareColor(palette, ColorRole.Deep, strength) else ink
    }
  val trailingTint = remember(palette, strength) { highlightAwareColor(palette, ColorRole.Muted, strength) }

  // A blank trailing falls back to the two-part description.
  val rowDescription =
    if (trailing.isBlank()) {
      // With no trailing text the description has two parts, so no empty third slot is spoken.
      stringResource(R.string.row_description_pair, time, title)
    } else {
      stringResource(R.string.calendar_row_description, time, title, trailing)
    }

  // Order matters. The highlight is drawn before the clickable's ripple, and the padding comes
  // after both, so the flash and the press area span the full row width.
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .heightIn(min = FridayDimens.rowHeight)
        // The highlight paints behind the whole row, including the press ripple below.
        .highlightBackground(palette, strength)
        .then(
          if (onClick != null) {
            Modifier.clickable(
              interactionSource = null,
              indication = FridayIndication.rounded,
              role = Role.Button,
              onClick = onClick,
            )
          } else {
            Modifier
          },
        )
        .padding(horizontal = FridayDimens.rowPaddingX)
        // One merged reading for the whole row, with the composed description.
        .semantics(mergeDescendants = true) { contentDescription = rowDescription },
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(FridayDimens.rowGap),
  ) {
    // Time column — fixed width, see defaultTimeColumn.
    Row(
      modifier = Modifier.width(timeColumnWidth),
      horizontalArrangement = Arrangement.spacedBy(TimeGap),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (isNow) PulseDot()
      FridayText(time, FridayType.bodyBoldTabular, timeTint)
    }
    // The title takes the space left over. The trailing text keeps its natural width.
    FridayText(title, FridayType.body, ink, modifier = Modifier.weight(1f))
    FridayText(trailing, FridayType.bodySmallTabular, trailingTint)
  }
}

/**
 * The time column's default width: FridayDimens.timeColumnWidth scaled with the font scale, so
 * the time digits keep their room at larger text sizes.
 */
@Composable
fun defaultTimeColumn(): Dp = FridayDimens.timeColumnWidth * LocalDensity.current.fontScale

@Composable
private fun PulseDot(modifier: Modifier = Modifier) {
  val palette = FridayTheme.palette
  val pulse = rememberLifecyclePulse()
  Box(
    modifier
      .size(FridayDimens.pulseDot)
      .graphicsLayer {
        // Scale 1.0 → 0.6 and opacity 1.0 → 0.5 as the pulse goes 0 → 1.
        val t = pulse.value
        // At t = 0.5 the dot is at scale 0.8 (1 − 0.4 × 0.5) and alpha 0.75 (1 − 0.5 × 0.5). At t
        // = 1 it reaches PULSE_MIN_SCALE and PULSE_MIN_ALPHA. Reading the pulse inside the layer
        // block keeps the pulse off the recomposition path.
        scaleX = 1f - (1f - PULSE_MIN_SCALE) * t
        scaleY = 1f - (1f - PULSE_MIN_SCALE) * t
        alpha = 1f - PULSE_MIN_ALPHA * t
      }.drawBehind { drawCircle(palette.color(ColorRole.Body)) },
  )
}

// ─── Todo row ────────────────────────────────────────────────────────────────

/**
 * A todo row: ring toggle + title + note. Tapping the ring calls [onRingTap]; tapping the text
 * calls [onTextTap]. A done row strikes its title through, mutes it and shows "Done" as its note;
 * a [late] row that isn't done tints its note Late. [accent] is passed on to the ring.
 * The row-level flash follows [highlighted].
 *
 * The row is a single accessibility node: [description] (or the title plus the ring state or
 * note) as its label, role Button, the ring tap as its click action and, when [textActionLabel]
 * is not empty, the text tap as a custom action — both actions only while [enabled].
 */
@Composable
fun TodoRow(
  title: String,
  note: String,
  ring: TodoRing,
  onRingTap: () -> Unit,
  onTextTap: () -> Unit,
  modifier: Modifier = Modifier,
  late: Boolean = false,
  highlighted: Boolean = false,
  enabled: Boolean = true,
  textActionLabel: String = "",
  description: String? = null,
  accent: Color? = null,
) {
  val source = "TodoRow"

  // As in CalendarRow, this reports each committed recomposition to the probe when one is present.
  LocalRecompositionProbe.current?.let { probe -> SideEffect { probe(source) } }

  val palette = FridayTheme.palette
  val strength = rowHighlight(highlighted)
  val done = ring.complete
  val ink = remember(palette) { palette.producer(ColorRole.Ink) }
  val titleTint =
    remember(palette, strength, done) {
      if (done) highlightAwareColor(palette, ColorRole.Muted, strength) else ink
    }
  val noteTint =
    remember(palette, strength, late, done) {
      // Late applies only to rows that aren't done. A done row stays Muted even when late.
      highlightAwareColor(palette, if (late && !done) ColorRole.Late else ColorRole.Muted, strength)
    }
  // The ring action's label names the row.
  val ringAction =
    stringResource(
      when {
        done -> R.string.action_reopen
        // `done` is tested first, so a complete multi-count ring offers reopen. A one-off ring, or
        // a count of 1 or less, offers mark done.
        !ring.oneOff && ring.count > 1 -> R.string.action_add_one
        else -> R.string.action_mark_done
      },
      title,
    )
  // Spoken state: "Done" for a done row, progress for multi-count rings, nothing otherwise.
  val spokenState =
    when {
      done -> stringResource(R.string.task_done)
      // Progress is formed from `ring.done` and `ring.count`, only for multi-count rings that
      // aren't one-off.
      !ring.oneOff && ring.count > 1 -> stringResource(R.string.ring_state, ring.done, ring.count)
      else -> ""
    }
  // The note shown next to the title; a done row shows "Done".
  val spokenNote =
    when {
      // A done row's visible note is replaced by the same "Done" string used for the spoken state.
      done -> stringResource(R.string.task_done)
      else -> note
    }
  // An explicit description wins outright. Otherwise the title is joined with the spoken state, or
  // with the note when there is no state. Blank parts are dropped so no separator dangles: a title
  // with an empty note and no state reads as the title alone.
  val spoken =
    description
      ?: listOf(title, spokenState.ifEmpty { note })
        .filter { it.isNotBlank() }
        .joinToString(separator = stringResource(R.string.row_description_separator))

  // The highlight sits before the padding, so the flash covers the padded area as well.
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .heightIn(min = FridayDimens.rowHeight)
        .highlightBackground(palette, strength)
        .padding(horizontal = FridayDimens.rowPaddingX)
        // One accessibility node for the row; the children's own semantics are dropped.
        .clearAndSetSemantics {
          contentDescription = spoken
          role = Role.Button
          // Left unset when there is nothing to say, rather than setting an empty state.
          if (spokenState.isNotEmpty()) stateDescription = spokenState
          // While disabled, the node keeps its label and role but exposes neither the click nor
          // the custom action.
          if (enabled) {
            // Returning true reports the action as handled.
            onClick(label = ringAction) { onRingTap(); true }
            if (textActionLabel.isNotEmpty()) {
              customActions = listOf(CustomAccessibilityAction(textActionLabel) {
                onTextTap()
                true
              })
            }
          }
        },
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    // The ring slot always reserves the ring's footprint, so the text lines up across rows.
    Box(modifier = Modifier.width(FridayDimens.todoRingSlot), contentAlignment = Alignment.Center) {
      // The ring gets the same callback and label as the row's click action. Its own semantics are
      // cleared by the row above, so assistive tech reaches it only through that action.
      WorkRing(ring.count, ring.done, onRingTap, ringAction, oneOff = ring.oneOff, enabled = enabled, accent = accent)
    }
    Spacer(Modifier.width(FridayDimens.todoRingGap))
    // Title + note share one tappable text area.
    Row(
      modifier =
        Modifier
          .weight(1f)
          .heightIn(min = FridayDimens.rowHeight)
          .clickable(interactionSource = null, indication = TextFocus, enabled = enabled, onClick = onTextTap),
      horizontalArrangement = Arrangement.spacedBy(FridayDimens.rowGap),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      FridayText(
        title,
        if (done) FridayType.body.copy(textDecoration = TextDecoration.LineThrough) else FridayType.body,
        titleTint,
        Modifier.weight(1f),
      )
      FridayText(spokenNote, FridayType.bodySmallTabular, noteTint)
    }
  }
}

/** The text area's press feedback: a [FridayIndication] with a -6dp inset. */
private val TextFocus = FridayIndication(insetX = (-6).dp, insetY = (-6).dp)
