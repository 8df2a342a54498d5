/*
 * Draws one goal as a Compose card, styled either for the page or, on a sheet, with a filled
 * rounded outline. GoalCard sets up the surface, padding, click and one spoken description for the
 * whole card, then hands content to GoalLines and adds an optional button row. GoalLines picks ink
 * and muted colours from the surface's roles and the accent from the goal's colour, muted when
 * archived. It stacks the title row, the number line with an optional garden peek, one picture
 * chosen by the card's visual kind, and the status line. The status and number text are
 * AnnotatedStrings that mix colours and weights within one line.
 */
package app.friday.feature.goals

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.garden.GardenPeek
import app.friday.core.garden.PeekGarden
import app.friday.core.garden.peekSize
import app.friday.domain.work.GoalKind
import app.friday.feature.tasks.cssLines
import app.friday.feature.tasks.lineBox

/**
 * Goal card: a title line, a number line, a picture, a status,
 * and an optional row of buttons.
 */
@Composable
fun GoalCard(
    card: GoalCardUi,
    words: GoalsWords,
    modifier: Modifier = Modifier,
    surface: CardSurface = CardSurface.Page,
    onOpen: (() -> Unit)? = null,
    onTap: (CardTap) -> Unit = {},
    onStamp: (suspend () -> Boolean)? = null,
    fillRuler: Boolean = false,
    garden: PeekGarden? = null,
) {
    val palette = FridayTheme.palette
    // The description is rebuilt only when the card or the words change, and it is the only thing
    // a screen reader hears for the card, because the inner rows clear their own semantics.
    val description = remember(card, words) { words.cardDescription(card) }
    val surfaceModifier = if (surface == CardSurface.Page) {
        Modifier
    } else {
        // The fill and the outline are drawn behind the content. The stroke is inset by half its
        // width so it lies wholly inside the bounds, and its corner shrinks by the same amount so
        // it stays concentric: with a 1.5dp hairline the inset is 0.75dp and the stroke corner is
        // 19.25dp against the fill's 20dp.
        Modifier.drawBehind {
            val corner = CardRadius.toPx()
            drawRoundRect(palette.color(ColorRole.Sheet), cornerRadius = CornerRadius(corner))
            val hairline = OutlineWidth.toPx()
            drawRoundRect(
                color = palette.color(ColorRole.SheetFaint),
                topLeft = Offset(hairline / 2f, hairline / 2f),
                size = Size(size.width - hairline, size.height - hairline),
                cornerRadius = CornerRadius(corner - hairline / 2f),
                style = Stroke(hairline),
            )
        }
    }
    // Page cards use 20dp at the sides, 14dp on top and 16dp below. Sheet cards use 18dp across
    // and 16dp down, inside the drawn outline.
    val padding = if (surface == CardSurface.Page) {
        Modifier.padding(EntrySide, EntryTop, EntrySide, EntryBottom)
    } else {
        Modifier.padding(horizontal = CardPaddingX, vertical = CardPaddingY)
    }
    // Padding comes after the background and the click, so the drawn surface and the touch area
    // cover the padding too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(surfaceModifier)
            .then(
                if (onOpen != null) {
                    // The card is clickable only when onOpen is given, and the description is
                    // attached either way.
                    Modifier
                        .clickable(role = Role.Button, onClick = onOpen)
                        .semantics { contentDescription = description }
                } else {
                    Modifier.semantics { contentDescription = description }
                },
            )
            .then(padding),
    ) {
        GoalLines(card, words, surface, onStamp, fillRuler, garden)
        // The button row appears only when the card carries buttons.
        card.buttons?.let { buttons -> CardButtonsRow(buttons = buttons, onTap = onTap) }
    }
}

@Composable
private fun GoalLines(
    card: GoalCardUi,
    words: GoalsWords,
    surface: CardSurface,
    onStamp: (suspend () -> Boolean)?,
    fillRuler: Boolean,
    garden: PeekGarden?,
) {
    val palette = FridayTheme.palette
    val roles = surface.roles
    // The producers are remembered against the palette and roles, so the same instances are reused
    // until either changes.
    val ink = remember(palette, roles) { palette.producer(roles.ink) }
    val muted = remember(palette, roles) { palette.producer(roles.muted) }
    val archived = card.archivedOn != null
    val colour = goalAccent(card.colour.orEmpty(), roles.surface)
    // The muted role's ARGB value is turned into a plain Color, because the accent must be a Color
    // and not a producer.
    val mutedMark = Color(palette.target.get(roles.muted).argb)
    // An archived goal keeps its mark, drawn in the muted colour.
    val accent = if (archived) mutedMark else colour

    // A card with open data is drawn entirely by OpenLines and nothing below runs. The mark falls
    // back to the ink colour when there is no accent.
    card.open?.let { open ->
        OpenLines(card, open, words, roles, accent ?: palette.color(roles.ink))
        return
    }
    Column {
        Column {
            // The row's semantics are cleared so the title and side text are not read a second
            // time after the card description.
            Row(
                modifier = Modifier.clearAndSetSemantics { },
                horizontalArrangement = Arrangement.spacedBy(LineGap),
                verticalAlignment = Alignment.Top,
            ) {
                // The title takes all width left over by the side text, and both texts align on
                // their baselines even though their type sizes differ.
                val titleModifier = Modifier.weight(1f).alignByBaseline()
                BasicText(
                    text = card.title,
                    modifier = if (colour != null) {
                        // The dot is drawn only for goals with an accent colour. For an archived
                        // goal the accent is the muted mark, so the dot stays but loses its
                        // colour.
                        titleModifier.titleDot(
                            accent
                                ?: colour,
                        )
                    } else {
                        titleModifier
                    },
                    style = lineBox(FridayType.label),
                    color = if (card.ended && !archived) muted else ink,
                )
                // The side text never wraps and stays on one line beside the title.
                BasicText(
                    text = words.right(card),
                    modifier = Modifier.alignByBaseline(),
                    style = lineBox(FridayType.bodySmall),
                    softWrap = false,
                    maxLines = 1,
                    color = muted,
                )
            }

            // The number line is skipped for an orphan goal unless that goal is reached.
            if (!card.orphan || card.reached) {
                // The peek's thing is used only when a garden is supplied, so no garden means no
                // peek and no reserved space.
                val thing = card.thing.takeIf { garden != null }
                // The garden peek, when there is one, sits at the top end; the number leaves room for it.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    val producer = colourFor(card, archived, ink, muted)
                    NumberLine(
                        card = card,
                        words = words,
                        roles = roles,
                        colour = producer,
                        modifier = Modifier
                            .clearAndSetSemantics { }
                            .padding(end = if (thing != null) peekSize + PeekGap else 0.dp),
                    )
                    // The garden is checked again so the compiler can treat it as non-null here.
                    if (thing != null && garden != null) {
                        GardenPeek(
                            thing = thing,
                            garden = garden,
                            ring = palette.color(ColorRole.Ink, PEEK_RING_ALPHA),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = NumberTop)
                                .testTag(GOAL_PEEK_TAG),
                        )
                    }
                }
            }
        }

        // Every picture is drawn from these three colours. The mark falls back to ink when the
        // goal has no accent.
        val inks = PictureInks(
            mark = accent ?: palette.color(roles.ink),
            pencil = palette.color(roles.muted),
            ink = palette.color(roles.ink),
        )
        val pictureModifier =
            Modifier.padding(top = VisualTop, bottom = VisualBottom)
        when (val visual = card.visual) {
            is CardVisual.Marks -> MarksPicture(visual, inks, pictureModifier)
            is CardVisual.Ruler -> {
                RulerPicture(
                    ruler = visual,
                    fillOnce = if (fillRuler) {
                        { RulerFill.first(words.today, card.id) }
                    } else {
                        null
                    },
                    inks = inks,
                    paceLabel = { pace -> words.string(R.string.goals_card_pace, pace) },
                    modifier = pictureModifier,
                )
            }
            is CardVisual.Stamps -> StampsPicture(
                stamps = visual,
                inks = inks,
                stampLabel = stringResource(R.string.goals_a11y_stamp, card.title),
                onStamp = onStamp,
                modifier = pictureModifier,
            )
            // Cards without a visual draw no picture, and the status line follows the number
            // directly.
            CardVisual.None -> Unit
        }

        val text = statusText(card.status, words, roles)
        // A long status is cut with an ellipsis rather than pushing the card wider.
        BasicText(
            text = text,
            modifier = Modifier.clearAndSetSemantics { },
            style = lineBox(FridayType.bodySmall),
            overflow = TextOverflow.Ellipsis,
            color = muted,
        )
    }
}

/** Ended goals that are not archived show their number muted. */
private fun colourFor(card: GoalCardUi, archived: Boolean, ink: ColorProducer, muted: ColorProducer): ColorProducer =
    if (card.ended && !archived) muted else ink

@Composable
private fun NumberLine(
    card: GoalCardUi,
    words: GoalsWords,
    roles: CardRoles,
    colour: ColorProducer,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val mutedColor = palette.color(roles.muted)
    val line = modifier
        .padding(top = NumberTop)
        .cssLines(FridayType.headline)
    // Goals of every kind except streaks show a static number and return early.
    if (card.kind != GoalKind.Streak) {
        val text = remember(card, words, mutedColor) { numberText(card, words, mutedColor) }
        BasicText(
            text = text,
            modifier = line,
            style = lineBox(FridayType.headline),
            color = colour,
        )
        return
    }
    // A streak number slides in the direction it changed.
    val motion = FridayTheme.motion
    // The content key is the number, so only a number change starts a transition. Other card
    // changes redraw in place. Rising includes equal numbers. For 4 to 5, dir is 1: the new number
    // enters from half its height below and the old one leaves upward. For 5 to 3 the motion is
    // reversed. Clipping is off so the sliding numbers are not cut at the line's edge.
    AnimatedContent(
        targetState = card,
        transitionSpec = {
            val rising = targetState.number >= initialState.number
            val dir = if (rising) 1 else -1
            (
                slideInVertically(motion.spatialFast<IntOffset>()) { dir * it / 2 } +
                    fadeIn(motion.effectsFast())
                ) togetherWith (
                slideOutVertically(motion.spatialFast<IntOffset>()) { -dir * it / 2 } +
                    fadeOut(motion.effectsFast())
                ) using SizeTransform(clip = false)
        },
        label = "streak",
        contentKey = { it.number },
    ) { shown ->
        val text = remember(shown, words, mutedColor) { numberText(shown, words, mutedColor) }
        // The remembered text is keyed on the shown state, so the outgoing and incoming numbers
        // each keep their own text during the transition.
        BasicText(
            text = text,
            modifier = line,
            style = lineBox(FridayType.headline),
            color = colour,
        )
    }
}

/**
 * The count is set in the line's headline style, and the tail from words follows in the smaller
 * titleSmall style in the muted colour.
 */
private fun numberText(card: GoalCardUi, words: GoalsWords, muted: Color): AnnotatedString =
    buildAnnotatedString {
        append(card.number.toString())
        withStyle(FridayType.titleSmall.toSpanStyle().copy(color = muted)) {
            append(words.numberTail(card))
        }
    }

/**
 * The colours are remembered along with the status and words, so a theme change rebuilds the
 * string.
 */
@Composable
private fun statusText(status: CardStatus, words: GoalsWords, roles: CardRoles): AnnotatedString {
    val palette = FridayTheme.palette
    val ink = palette.color(roles.ink)
    val late = palette.color(ColorRole.Late)
    val reachedInk = reachedGreen(palette.color(ColorRole.Ground))
    return remember(status, words, ink, late, reachedInk) {
        buildAnnotatedString {
            when {
                // A reached goal shows its status in semibold green, picked to suit the ground's
                // brightness.
                status == CardStatus.Reached -> {
                    withStyle(SpanStyle(color = reachedInk, fontWeight = FontWeight.SemiBold)) {
                        append(words.status(status))
                    }
                }
                // An active goal shows today's done-of-total in ink, or the no-today wording in
                // the inherited muted colour. Any remaining part follows after a middle dot.
                status is CardStatus.Active -> {
                    status.today?.let { today ->
                        withStyle(SpanStyle(color = ink)) {
                            append(words.today(today.done, today.of))
                        }
                    } ?: run {
                        append(words.noneToday())
                    }
                    status.rest?.let { rest ->
                        append(" · ")
                        // Only a Behind remainder is set in the late colour at semibold. Every
                        // other remainder keeps the muted colour.
                        if (rest is StatusRest.Behind) {
                            withStyle(SpanStyle(color = late, fontWeight = FontWeight.SemiBold)) {
                                append(words.rest(rest))
                            }
                        } else {
                            append(words.rest(rest))
                        }
                    }
                }
                else -> append(words.status(status))
            }
        }
    }
}

/**
 * A [Modifier] that draws a dot on the title's text line and indents the text past
 * it.
 */
fun Modifier.titleDot(colour: Color): Modifier = drawBehind {
    // The dot is drawn in the unpadded box, so it sits at the left edge while the text shifts
    // right. Its radius is 4dp and its centre is (4dp, 10dp), the middle of the 20dp first line.
    // The text starts 16dp in.
    val radius = TitleDot.toPx() / 2f
    val cy = TitleLine.toPx() / 2f
    drawCircle(colour, radius = radius, center = Offset(radius, cy))
}.padding(start = TitleDot + TitleDotGap)

@Composable
private fun CardButtonsRow(buttons: CardButtons, onTap: (CardTap) -> Unit) {
    // Each button variant maps to a pair of a string and a tap for the primary button, then the
    // same for the secondary. Archive is the primary action for a reached goal and the secondary
    // action for an ended one.
    val (primary, secondary) = when (buttons) {
        CardButtons.Reached -> (
            R.string.goals_btn_archive to
                CardTap.Action(CardAction.Archive)
        ) to (R.string.goals_btn_raise to CardTap.Action(CardAction.RaiseTarget))
        CardButtons.Ended -> (
            R.string.goals_btn_deadline to
                CardTap.Action(CardAction.NewDeadline)
        ) to (R.string.goals_btn_archive to CardTap.Action(CardAction.Archive))
        CardButtons.Orphan -> (R.string.goals_btn_add_task to CardTap.AddTask) to
            (R.string.goals_btn_link to CardTap.Action(CardAction.LinkTasks))
    }
    Row(
        modifier = Modifier.padding(top = ButtonsTop),
        horizontalArrangement = Arrangement.spacedBy(ButtonGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons use compact layout, so the row is measured at compact height and not at
        // full touch-target height.
        PrimaryButton(
            text = stringResource(primary.first),
            onClick = { onTap(primary.second) },
            modifier = Modifier.compactLayout(),
            compact = true,
            paddingX = CardButtonPaddingX,
        )
        SecondaryButton(
            text = stringResource(secondary.first),
            onClick = { onTap(secondary.second) },
            modifier = Modifier.compactLayout(),
            compact = true,
        )
    }
}

/**
 * Reports the button at its compact height: the part of the touch target that
 * exceeds it hangs equally above and below, outside the measured size.
 */
private fun Modifier.compactLayout(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // The inset is half the gap between the touch target and the compact height. With a 48dp
    // target and a 32dp button it is 8dp, so the reported height drops by 16dp and the button is
    // placed 8dp up, letting its touch area overhang both edges.
    val inset = ((FridayDimens.touchTargetMin - FridayDimens.buttonHeightCompact) / 2).roundToPx()
    layout(
        width = placeable.width,
        height = placeable.height - 2 * inset,
    ) { placeable.place(0, -inset) }
}

/**
 * Luminance runs from 0 for black to 1 for white. A black ground scores 0, below 0.5, and gets the
 * lighter ReachedDark. A white ground gets ReachedLight.
 */
private fun reachedGreen(ground: Color): Color =
    if (ground.luminance() < DARK_GROUND) ReachedDark else ReachedLight

/**
 * Sheet cards use the sheet roles. Any other surface uses the page roles.
 */
val CardSurface.roles: CardRoles
    get() = if (this == CardSurface.Sheet) SheetRoles else PageRoles

/** Grounds darker than this get the dark-ground green. */
private const val DARK_GROUND = 0.5f

/**
 * Tests use this tag to find the garden peek on a goal card.
 */
const val GOAL_PEEK_TAG = "goal-peek"

/**
 * The peek's ring is the ink colour at 30 percent alpha.
 */
private const val PEEK_RING_ALPHA = 0.3f

/**
 * These three values are the padding of a page card, which has no drawn surface.
 */
private val EntrySide = 20.dp
private val EntryTop = 14.dp
private val EntryBottom = 16.dp

/**
 * These four values set the sheet card's corner radius, inner padding and outline width.
 */
private val CardRadius = 20.dp
private val CardPaddingX = 18.dp
private val CardPaddingY = 16.dp
private val OutlineWidth = 1.5.dp

/**
 * This horizontal padding applies to the primary button only. The secondary button keeps its
 * default.
 */
private val CardButtonPaddingX = 16.dp

/** The gap between the peek and the number it shares a line with. */
private val PeekGap = 12.dp

private val TitleDot = 8.dp
private val TitleDotGap = 8.dp

// Height of the title's first line, so the dot centres on it.
private val TitleLine = 20.dp
/**
 * This gap separates the title from the side text in the title row.
 */
val LineGap = 10.dp
/**
 * NumberTop also pushes the peek down, so the peek's top lines up with the number's.
 */
private val NumberTop = 4.dp
/**
 * VisualTop and VisualBottom set the space above and below whichever picture is shown.
 */
private val VisualTop = 8.dp
private val VisualBottom = 10.dp

/**
 * ButtonsTop separates the button row from the status line, and ButtonGap spaces the two buttons.
 */
private val ButtonsTop = 12.dp
private val ButtonGap = 8.dp

/** Green for a reached goal, on light and on dark grounds. */
private val ReachedLight = Color(0xFF157A55)
/**
 * This lighter green is the one used on dark grounds.
 */
private val ReachedDark = Color(0xFF5FD3A3)

/** Roles for a card on the page. */
private val PageRoles = CardRoles(ColorRole.Ink, ColorRole.Muted, ColorRole.Ground)

/** Roles for a card on a sheet. */
private val SheetRoles = CardRoles(ColorRole.SheetInk, ColorRole.SheetMuted, ColorRole.Sheet)
