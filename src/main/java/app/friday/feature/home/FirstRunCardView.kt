/*
 * Renders one first-run card on the home screen: a title, a body, a name field on the Name card
 * only, and then a primary button and a dismiss link. Each card's three strings come from copy(),
 * which maps the FirstRunCard value to string resources. The primary button calls
 * FirstRunActions.onSaveName for the Name card and onAction for every other card; the link always
 * calls onDismiss. The typed name is held per card and decides whether the button is enabled.
 * NameField scrolls itself into view within the card's own scroll when it gains focus.
 */
package app.friday.feature.home

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.core.designsystem.components.TextFieldColors

import kotlinx.coroutines.launch

private val CardPadding = FridaySpacing.l
private val CardRadius = 22.dp
private val CardBorder = 1.dp
private val FieldPaddingY = FridaySpacing.m
private val FieldLine = 1.5.dp
private const val TITLE_LINES = 3
private const val BODY_LINES = 8

@Composable
fun FirstRunCardView(
    card: FirstRunCard,
    actions: FirstRunActions,
    modifier: Modifier = Modifier,
    maxHeight: Dp = Dp.Unspecified,
) {
    val palette = FridayTheme.palette
    val dismissCard = { actions.onDismiss(card) }
    // Keyed on card, so the text starts empty again when a different card is shown, and survives
    // recreation while the same card stays.
    var name by rememberSaveable(card) { mutableStateOf("") }
    // Color producers for the text, remembered per palette.
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    // Only the Name card offers "skip"; every other card uses the "not now" label.
    val skipLabel = stringResource(
        if (card == FirstRunCard.Name) R.string.first_run_skip
        else R.string.first_run_not_now,
    )
    // Remembered per palette, so the lambda keeps its identity and the drawing is rebuilt only
    // when the palette changes; colors are read from the palette at draw time.
    val drawCard: DrawScope.() -> Unit = remember(palette) {
        {
            val radius = CardRadius.toPx()
            // The fill is drawn first and the border is stroked over it with the same radius. A
            // stroke is centred on its path, so at density 3 the 1dp border is 3px: the path is
            // inset 1.5px and shrunk by 3px, which keeps the whole line inside the card's bounds.
            drawRoundRect(
                color = palette.color(ColorRole.Sheet),
                cornerRadius = CornerRadius(radius),
            )
            // Hairline border, inset by half its width.
            drawRoundRect(
                color = palette.color(ColorRole.SheetFaint),
                topLeft = Offset(CardBorder.toPx() / 2f, CardBorder.toPx() / 2f),
                size = Size(
                    size.width - CardBorder.toPx(),
                    size.height - CardBorder.toPx(),
                ),
                cornerRadius = CornerRadius(radius),
                style = Stroke(width = CardBorder.toPx()),
            )
        }
    }
    // drawBehind comes before verticalScroll, so the card background stays put while the content
    // scrolls under it. With the default Dp.Unspecified, heightIn sets no upper bound and the card
    // grows to fit its content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            // Caller-provided bound so the card scrolls internally.
            .heightIn(max = maxHeight)
            .drawBehind(drawCard)
            // The scroll sits outside the padding.
            .verticalScroll(rememberScrollState())
            .padding(CardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Marked as a heading so accessibility services can jump straight to the card's title.
        HomeText(
            text = stringResource(card.copy().title),
            style = FridayType.title,
            color = ink,
            modifier = Modifier.semantics { heading() },
            maxLines = TITLE_LINES,
        )
        Spacer(Modifier.height(FridaySpacing.s))
        HomeText(
            text = stringResource(card.copy().body),
            style = FridayType.body,
            color = muted,
            maxLines = BODY_LINES,
        )
        // Only the Name card collects input; other cards go straight from body text to buttons.
        if (card == FirstRunCard.Name) {
            // A blank or whitespace-only name is ignored on keyboard Done, which matches the
            // button's enabled rule, so neither path saves an empty name.
            NameField(
                value = name,
                onChange = { name = it },
                onDone = { if (name.isNotBlank()) actions.onSaveName(name) },
            )
        }
        Spacer(Modifier.height(FridaySpacing.m))
        // Wraps the buttons onto another line when they don't fit one.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            // For the Name card the button stays disabled until the name has a non-blank
            // character: "  " disables it and " Ann" enables it. The name is passed exactly as
            // typed, with no trimming. Other cards keep the button enabled.
            PrimaryButton(
                text = stringResource(card.copy().action),
                onClick = {
                    when (card) {
                        FirstRunCard.Name -> actions.onSaveName(name)
                        else -> actions.onAction(card)
                    }
                },
                enabled = card != FirstRunCard.Name || name.isNotBlank(),
                compact = true,
            )
            // Dismissal always reports the current card, whichever card it is.
            TextAction(text = skipLabel, onClick = dismissCard)
        }
    }
}

@Composable
private fun NameField(value: String, onChange: (String) -> Unit, onDone: () -> Unit) {
    val hint = stringResource(R.string.first_run_name_hint)
    // Scrolls the field into view when it gains focus.
    val requester = remember { BringIntoViewRequester() }
    // The scope is tied to this composable, so a pending scroll request is cancelled if the field
    // leaves the composition.
    val scope = rememberCoroutineScope()
    // Names are capitalised word by word, and the IME shows a Done key that triggers onDone.
    FridayTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier
            .padding(top = FridaySpacing.m)
            .bringIntoViewRequester(requester),
        placeholder = hint,
        fieldModifier = Modifier.onFocusChanged {
            // Acts only when focus is gained; losing focus does nothing.
            if (it.isFocused) scope.launch { requester.bringIntoView() }
        },
        colors = TextFieldColors.sheet,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
    )
}

/**
 * The when has no else branch, so any new FirstRunCard case needs its own CardCopy here before the
 * code compiles.
 */
private fun FirstRunCard.copy(): CardCopy = when (this) {
    FirstRunCard.Name -> CardCopy(
        R.string.first_run_name_title,
        R.string.first_run_name_body,
        R.string.first_run_name_action,
    )
    FirstRunCard.DefaultHome -> CardCopy(
        R.string.first_run_default_home_title,
        R.string.first_run_default_home_body,
        R.string.first_run_default_home_action,
    )
    FirstRunCard.UsageAccess -> CardCopy(
        R.string.first_run_usage_title,
        R.string.first_run_usage_body,
        R.string.first_run_usage_action,
    )
    FirstRunCard.SignIn -> CardCopy(
        R.string.first_run_sign_in_title,
        R.string.first_run_sign_in_body,
        R.string.first_run_sign_in_action,
    )
}
