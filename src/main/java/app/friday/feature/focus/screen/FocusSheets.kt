/*
 * Draws the focus feature's modal sheets: a shared scrim-plus-sheet frame, a pick sheet for what
 * to focus on, a kind sheet, an apps sheet with search and grouping, a number keypad for the
 * length, and a running-apps list. Each public or internal sheet registers a BackHandler and
 * stacks a Scrim under a bottom-aligned Sheet inside a full-size Box. The keypad instead uses its
 * own full-screen tap layer and a panel shaped by focusPanel. Data comes in through FocusUi.Setup,
 * FocusLook and FocusFrame, and every user choice goes out through FocusActions callbacks or the
 * lambdas passed in. The only local state is TypeField's text, the search query's round trip
 * through actions.query, and the apps sheet's snapshot of the allowed set taken when it opens.
 */
package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.rememberFocusTrap
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.platform.testTag
import java.time.Instant
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import app.friday.feature.focus.R
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.math.max
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.semantics.contentDescription
import android.view.KeyEvent
import androidx.compose.foundation.layout.Arrangement
import app.friday.core.designsystem.OnUnhandledKey

/**
 * Alpha of the small drag handle that Sheet draws at its top centre.
 */
private const val HANDLE_ALPHA = 0.47f

/**
 * Height of the spacer under the kind cards on wide windows. Narrow windows use 97dp.
 */
private val PanelEnd: Dp = Dp(24f)

/**
 * Height of the pick sheet's blank ("just") row on wide windows. Narrow windows use 143dp.
 */
private val JustRowWide: Dp = Dp(100f)

private val FADE: Dp = Dp(32f)

/**
 * TypeField shows its character counter once the text reaches this length. At 49 characters the
 * counter is hidden; at 50 it appears.
 */
private const val LABEL_COUNT_FROM = 50

/**
 * TypeField cuts input to this many characters, and the counter shows this value as the limit.
 */
private const val LABEL_MAX = 60

/**
 * Alpha of the muted ring drawn for an unpicked Pick and for the border of a Switch that is off.
 */
private const val RING_ALPHA = 0.667f

/**
 * Alpha applied to the ink colour for the rule text of a picked KindCard.
 */
private const val RULE_PICKED = 0.784f

/**
 * Full-size tinted layer behind a sheet. A tap anywhere on it calls onClose, with no ripple
 * because indication is null.
 */
@Composable
internal fun Scrim(look: FocusLook, onClose: () -> Unit) {
    // The interaction source is remembered so the same instance survives recomposition.
    val source = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(look.veil.copy(alpha = look.alpha.scrim))
            // A scrim is a dismiss target, not a control — it's never entered from traversal.
            .focusProperties { canFocus = false }
            .clickable(interactionSource = source, indication = null, onClick = onClose),
    )
}

/**
 * Shared sheet surface. Corners are rounded on all four sides on wide windows and only at the top
 * otherwise. A focus trap keeps keyboard focus inside the sheet. A no-op clickable swallows taps
 * on empty areas, so they never fall through to the Scrim beneath and close the sheet.
 */
@Composable
internal fun Sheet(
    look: FocusLook,
    modifier: Modifier = Modifier,
    handle: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Read on every composition, so the shape and panel sizing follow window-size changes.
    val wide = currentWindow.kind.wide
    val shape = when {
        wide -> RoundedCornerShape(28.dp)
        else -> RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    }
    val trap = rememberFocusTrap()
    // Absorb touches that don't land on a control.
    val source = remember { MutableInteractionSource() }

    // Order matters here. The caller's modifier (alignment, height) comes first, then focusPanel's
    // bottom lift and width cap. Clip and background come after, so the lifted gap is left
    // unpainted and the painted area never grows past the width cap.
    Box(
        modifier = modifier
            .focusPanel(wide)
            .focusTrap(trap)
            .fillMaxWidth()
            .clip(shape)
            .background(look.moss)
            // The sheet surface itself is never a focus target.
            .focusProperties { canFocus = false }
            .clickable(interactionSource = source, indication = null, onClick = {}),
        contentAlignment = Alignment.TopStart,
    ) {
        // The handle is drawn before content, so any content that overlaps the top 14dp paints
        // over it.
        if (handle) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .background(look.muted.copy(alpha = HANDLE_ALPHA), RoundedCornerShape(2.dp)),
            )
        }
        content()
    }
}

/**
 * On wide windows, lifts the panel by FridayWide.sheetLift and caps its width at
 * FocusFrame.FRAME_WIDTH. On narrow windows it returns the modifier unchanged. Sheet and
 * NumberKeys both use it, so sheets and the keypad line up.
 */
private fun Modifier.focusPanel(wide: Boolean): Modifier =
    when {
        wide -> padding(bottom = FridayWide.sheetLift).widthIn(max = FocusFrame.FRAME_WIDTH)
        else -> this
    }

@Composable
private fun SheetHead(title: String, sub: String?, look: FocusLook) {
    // Fixed-height header: 70dp with a title only, 88dp when a subtitle is drawn below it.
    Box(Modifier.fillMaxWidth().height(if (sub == null) 70.dp else 88.dp)) {
        FocusText(title, FocusType.sheetTitle, look.ink,
            modifier = Modifier.at(24.dp, 44.dp))
        if (sub != null) {
            FocusText(sub, FocusType.sheetSub, look.muted,
                modifier = Modifier.at(24.dp, 70.dp))
        }
    }
}

/**
 * 24dp round selector. When picked, it fills with ink and shows a moss dot (radio) or a tick
 * (checkbox). When unpicked, it shows only the muted ring border.
 */
@Composable
private fun Pick(picked: Boolean, look: FocusLook, radio: Boolean, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(24.dp)
            .clip(CircleShape)
            .then(
                if (picked) Modifier.background(look.ink)
                else Modifier.border(1.6.dp, look.muted.copy(alpha = RING_ALPHA), CircleShape)
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (picked) {
            if (radio) Box(Modifier.size(10.dp).background(look.moss, CircleShape))
            else GlyphIcon(Glyph.Tick, size = 16.dp, color = look.moss, stroke = 3f)
        }
    }
}

/**
 * Sheet height for the scrollable apps list: the frame height minus 300dp, but never less
 * than the smaller of 600dp and the frame height minus 120dp.
 */
private fun appsSheetHeight(frame: FocusFrame): Float {
    // Worked cases: a 900dp frame gives max(600, min(600, 780)) = 600; a 1000dp frame gives
    // max(700, 600) = 700; a 640dp frame gives max(340, 520) = 520. Only the Float dp value is
    // returned, and the caller wraps it in .dp again.
    return maxOf(frame.height - 300.dp, minOf(600.dp, frame.height - 120.dp)).value
}

// A clickable sheet row with a title, an optional aside, and a trailing slot or picker.
@Composable
private fun Row52(
    title: String,
    aside: String?,
    picked: Boolean,
    look: FocusLook,
    onClick: () -> Unit,
    height: Dp = 52.dp,
    radio: Boolean = true,
    content: (@Composable () -> Unit)? = null,
) {
    // Descendants are merged, so the whole row reads as one node with its selected state. The role
    // follows radio: RadioButton for single choice, Checkbox otherwise.
    Box(
        Modifier
            .fillMaxWidth()
            .height(height)
            .semantics(mergeDescendants = true) { selected = picked }
            .clickable(role = if (radio) Role.RadioButton else Role.Checkbox, onClick = onClick),
    ) {
        // The 68dp end padding keeps the text clear of the trailing slot, which sits 28dp in from
        // the end.
        Row(
            Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(start = 24.dp, end = 68.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the title take all remaining width, which pushes the aside to the end
            // of the text area.
            FocusText(title, FocusType.row, look.ink, Modifier.weight(1f))
            if (aside != null) FocusText(aside, FocusType.sheetSub, look.muted, Modifier.padding(start = 12.dp))
        }
        Box(Modifier.align(Alignment.CenterEnd).padding(end = 28.dp)) {
            // A custom trailing slot replaces the Pick entirely, so such a row shows no selector.
            if (content != null) content() else Pick(picked, look, radio)
        }
    }
}

/** A quick-pick sheet: a scrim and a bottom-aligned sheet inside a full-screen box. */
@Composable
internal fun PickSheet(
    ui: FocusUi.Setup,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    now: Instant,
    actions: FocusActions,
) {
    // Back closes the sheet, the same as tapping the scrim.
    BackHandler(onBack = actions.closeSheet)
    val what = ui.draft.what
    Box(
        Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        Scrim(look, actions.closeSheet)
        Sheet(
            look = look,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .heightIn(max = frame.height - 80.dp)
                .testTag("focusPickSheet"),
        ) {
            // All choices made in the sheet go out through actions. Nothing here changes the draft
            // directly.
            pickSheetContent(look, what, actions, ui, now, clock, frame)
        }
    }
}

/** What the pick sheet holds, given what is being set up. */
@Composable
private fun pickSheetContent(
  look: FocusLook,
  what: SetupWhat,
  actions: FocusActions,
  ui: FocusUi.Setup,
  now: Instant,
  clock: FocusClock,
  frame: FocusFrame,
) {
  Column {
    SheetHead(stringResource(R.string.focus_on_title), stringResource(R.string.focus_on_sub), look)
    val scroll = rememberScrollState()
    Column(
      Modifier
        .weight(1f, fill = false)
        .drawWithContent {
          drawContent()
          // Fade the bottom edge while more todos lie below.
          if (scroll.canScrollForward) {
            // The gradient covers the last FADE of the list, going from transparent moss to solid
            // moss.
            val top = size.height - FADE.toPx()
            drawRect(
              Brush.verticalGradient(listOf(look.moss.copy(alpha = 0f), look.moss), top, size.height),
              topLeft = Offset(0f, top),
            )
          }
        }
        .verticalScroll(scroll),
    ) {
      ui.todos.forEach { t ->
        val aside = when {
          t.blockStart != null && t.blockEnd != null && t.blockEnd.isAfter(now) ->
            stringResource(R.string.focus_block_time, clock.format(t.blockStart), clock.format(t.blockEnd))
          t.minutes != null -> stringResource(R.string.focus_minutes, t.minutes)
          else -> null
        }
        val picked = (what as? SetupWhat.Todo)?.todo?.id == t.id
        Row52(t.title, aside, picked, look, onClick = { actions.pickTodo(t) })
      }
    }
    TypeField(what, look, actions)
    Box(Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(1.dp).background(look.line))
    // The blank row's height depends on the window width.
    val right = if (currentWindow.kind.wide) JustRowWide else 143.dp
    Box(
      Modifier
        .fillMaxWidth()
        .height(right)
        .semantics(mergeDescendants = true) { selected = what == SetupWhat.Blank }
        .clickable(role = Role.RadioButton, onClick = actions.pickJust),
      Alignment.TopStart,
    ) {
      FocusText(stringResource(R.string.focus_just), FocusType.row, look.ink, Modifier.at(24.dp, 36.dp))
      FocusText(stringResource(R.string.focus_just_sub), FocusType.sheetSub, look.muted, Modifier.at(24.dp, 58.dp))
      Pick(what == SetupWhat.Blank, look, radio = true, Modifier.at(frame.right(384.dp), 44.dp, 1f))
    }
  }
}

/**
 * Text input for a typed focus: a rounded field with a placeholder while empty,
 * capped at 60 characters, and a character count shown once 50 are reached.
 */
@Composable
private fun TypeField(what: SetupWhat, look: FocusLook, actions: FocusActions) {
    // The remember has no key, so the text is seeded once from a Typed draft (empty otherwise) and
    // then lives here. The draft only receives it through actions.type when Done is pressed.
    val state = remember { mutableStateOf((what as? SetupWhat.Typed)?.text.orEmpty()) }
    // The counter appears from LABEL_COUNT_FROM characters. The surrounding box grows from 71dp to
    // 85dp, and animateContentSize animates that change.
    val countVisible = state.value.length >= LABEL_COUNT_FROM
    // The box grows to make room for the counter below the field.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .height((if (countVisible) 85 else 71).dp),
        contentAlignment = Alignment.TopStart,
    ) {
    if (countVisible) {
        FocusText(
            stringResource(R.string.focus_type_count, state.value.length, LABEL_MAX),
            FocusType.kindRule,
            look.muted,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 61.dp, end = 36.dp)
                .testTag("focusTypeCount"),
        )
    }
    // The 50dp pill-shaped field sits 7dp below the top of the box, with 16dp side margins.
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
        // The placeholder is drawn under the text field and only while the text is empty.
        if (state.value.isEmpty()) {
            FocusText(stringResource(R.string.focus_type_anything), FocusType.row, look.muted)
        }
        // onValueChange uses take, so pasted text longer than LABEL_MAX is cut to its first 60
        // characters instead of being rejected.
        BasicTextField(
            value = state.value,
            onValueChange = { state.value = it.take(LABEL_MAX) },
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
            keyboardActions = KeyboardActions(onDone = { actions.type(state.value) }),
        )
    }
    }
}

@Composable
fun KindSheet(ui: FocusUi.Setup, look: FocusLook, actions: FocusActions) {
    // Back closes the sheet, and the scrim does the same.
    BackHandler(onBack = actions.closeSheet)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Scrim(look, actions.closeSheet)
        Sheet(look, Modifier.align(Alignment.BottomCenter).testTag("focusKindSheet")) {
            Column {
                SheetHead(stringResource(R.string.focus_kind_title), null, look)
                // The singular rule string is used only when exactly one emergency is allowed per
                // day. Every other count, 0 included, uses the formatted plural string with the
                // count.
                val deepRule = if (ui.emergencyPerDay == 1) {
                    stringResource(R.string.focus_kind_deep_rule)
                } else {
                    stringResource(R.string.focus_kind_deep_rule_many, ui.emergencyPerDay)
                }
                // The two cards are mutually exclusive: the first is picked when the draft is not
                // deep, the second when it is. Each tap calls actions.kind with its flag.
                KindCard(
                    Glyph.Leaf,
                    stringResource(R.string.focus_kind_focus),
                    stringResource(R.string.focus_kind_focus_rule),
                    !ui.draft.deep,
                    look,
                    { actions.kind(false) },
                )
                Spacer(Modifier.height(16.dp))
                KindCard(
                    Glyph.Lock,
                    stringResource(R.string.focus_kind_deep),
                    deepRule,
                    ui.draft.deep,
                    look,
                    { actions.kind(true) },
                )
                // Bottom room below the cards depends on the window width
                Spacer(Modifier.height(if (currentWindow.kind.wide) PanelEnd else 97.dp))
            }
        }
    }
}

/*
 * One selectable kind tile with its glyph, title and rule text.
 */
@Composable
private fun KindCard(
    glyph: Glyph,
    title: String,
    rule: String,
    picked: Boolean,
    look: FocusLook,
    onClick: () -> Unit,
) {
    // A picked card gets the chipOn background and a 1.6dp accent border. An unpicked one gets a
    // moss background and a 1dp edge border. The shape is reused for the clip and the border so
    // both match.
    val shape = RoundedCornerShape(20.dp)
    Box(
        modifier =
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(68.dp)
                .clip(shape)
                .background(if (picked) look.chipOn else look.moss)
                .border(if (picked) 1.6.dp else 1.dp, if (picked) look.accent else look.edge, shape)
                .semantics(mergeDescendants = true) { selected = picked }
                .clickable(role = Role.RadioButton, onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        GlyphIcon(glyph, 22.dp, look.ink, Modifier.at(17.dp, 34.dp))
        FocusText(title, FocusType.kindTitle, look.ink, Modifier.at(50.dp, 24.dp))
        // The rule text on a picked card is ink at RULE_PICKED alpha instead of the muted colour.
        FocusText(rule, FocusType.kindRule, if (picked) look.ink.copy(RULE_PICKED) else look.muted, Modifier.at(50.dp, 47.dp))
    }
}

@Composable
fun AppsSheet(ui: FocusUi.Setup, look: FocusLook, frame: FocusFrame, actions: FocusActions) {
    BackHandler(onBack = actions.closeSheet)
    val only = ui.draft.choice.apps
    // The query is trimmed before matching. An empty or all-blank query keeps every app. Otherwise
    // an app stays if its label contains the query, ignoring case.
    val query = ui.query.trim()
    val shown = ui.apps.filter { query.isEmpty() || it.label.contains(query, ignoreCase = true) }
    // The allowed set as it was when the sheet opened; it decides the grouping.
    val opened = remember { ui.draft.allowed }
    // Both groups keep the order of ui.apps and, between them, cover every shown app exactly once.
    val allowed = shown.filter { opened.contains(it.packageName) }
    val others = shown.filter { !opened.contains(it.packageName) }
    Box(modifier = Modifier.fillMaxSize()) {
        Scrim(look, actions.closeSheet)
        Sheet(
            look,
            Modifier
                .align(Alignment.BottomCenter)
                .height(appsSheetHeight(frame).dp)
                .testTag("focusAppsSheet"),
        ) {
            Box(Modifier.fillMaxSize()) {
                // This resolves to the private BoxScope overload, so that overload can align its
                // done pill to the bottom of this Box.
                AppsSheet(look, only, actions, ui, allowed, others, frame)
            }
        }
    }
}

/**
 * One app of the apps sheet: its name with a check that follows the draft's allowed set; a tap
 * adds or removes it.
 */
@Composable
private fun AppsSheetRow(app: AppRow, ui: FocusUi.Setup, look: FocusLook, actions: FocusActions) {
    // Checkbox-style row. It is checked when the package is in the live allowed set, and tapping
    // it toggles that package.
    Row52(
        title = app.label,
        aside = null,
        picked = app.packageName in ui.draft.allowed,
        look = look,
        onClick = { actions.toggleApp(app.packageName) },
        radio = false,
    )
}

// Apps sheet list: the allowed apps under a fixed phone row, then the other apps under their own label.
private fun LazyListScope.appsSheetList(
    allowed: List<AppRow>,
    others: List<AppRow>,
    look: FocusLook,
    ui: FocusUi.Setup,
    actions: FocusActions,
) {
  // The allowed label and the phone row are always emitted, even when no app is allowed or the
  // search hides every app.
  item { Label(stringResource(R.string.focus_apps_allowed), look, height = 35.dp, centre = 30.dp) }
  item {
    // The phone row is always shown as picked and its click does nothing. Its trailing slot holds
    // the "always" text instead of a selector.
    Row52(
        title = stringResource(R.string.focus_apps_phone),
        aside = null,
        picked = true,
        look = look,
        onClick = {},
        height = 50.dp,
        radio = false,
    ) {
      FocusText(
          stringResource(R.string.focus_apps_always),
          FocusType.sheetSub,
          look.muted,
          Modifier.offset(x = 4.dp),
      )
    }
  }
  // The "a" and "o" prefixes keep keys from the two groups in separate namespaces within one lazy
  // list.
  items(allowed.size, key = { "a${allowed[it].packageName}" }) {
    AppsSheetRow(allowed[it], ui, look, actions)
  }
  // The "other" label is added only when at least one non-allowed app is shown.
  if (others.isNotEmpty()) {
    item {
      Label(stringResource(R.string.focus_apps_other), look, height = 36.dp, centre = 31.dp)
    }
  }
  items(others.size, key = { "o${others[it].packageName}" }) {
    AppsSheetRow(others[it], ui, look, actions)
  }
}

@Composable
private fun Label(text: String, look: FocusLook, height: Dp, centre: Dp) {
  Box(Modifier.fillMaxWidth().height(height)) {
    FocusText(text, FocusType.label, look.muted, Modifier.at(x = 24.dp, y = centre))
  }
}

// The Switch composable: a small toggle drawn as a rounded track with a dot
// that sits at one end.
@Composable
private fun Switch(on: Boolean, look: FocusLook, modifier: Modifier = Modifier) {
    // Off: a ring border with a 20dp muted dot, inset 6dp from the start. On: an ink track with a
    // 24dp moss dot, inset 4dp from the end. Both dot centres sit 16dp from their end of the 52dp
    // track.
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .size(width = 52.dp, height = 32.dp)
            .clip(shape)
            .then(if (on) Modifier.background(look.ink) else Modifier.border(1.6.dp, look.muted.copy(alpha = RING_ALPHA), shape))
    ) {
        Box(
            modifier = Modifier
                .align(if (on) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(horizontal = if (on) 4.dp else 6.dp)
                .size(if (on) 24.dp else 20.dp)
                .background(if (on) look.moss else look.muted, CircleShape)
        )
    }
}

/** Search field of the focus sheet: a search glyph, a hint shown while the query is empty,
 *  and the editable query in [FocusType] row text. */
@Composable
private fun SearchField(query: String, look: FocusLook, actions: FocusActions) {
    // The 48dp field is aligned to the bottom of a 60dp box, which leaves a 12dp gap above it.
    Box(Modifier.fillMaxWidth().height(60.dp)) {
        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(look.field)
                .padding(start = 18.dp, end = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GlyphIcon(Glyph.Search, 20.dp, look.muted)
            Spacer(Modifier.width(12.dp))
            Box(contentAlignment = Alignment.CenterStart) {
                val hint = stringResource(R.string.focus_apps_search)
                // The hint is drawn behind the field while the query is empty.
                if (query.isEmpty()) FocusText(hint, FocusType.row, look.muted)
                // The value comes from ui.query and each edit goes straight to actions.query. The
                // field therefore shows only what the caller stores back, untrimmed; trimming
                // happens only when filtering.
                BasicTextField(
                    value = query,
                    onValueChange = actions.query,
                    // The a11y label lives on the `semantics{}` modifier, not on the hint text.
                    modifier = Modifier.fillMaxWidth().semantics { contentDescription = hint },
                    textStyle = FocusType.row.copy(color = look.ink),
                    singleLine = true,
                    // Cursor in the ink color.
                    cursorBrush = SolidColor(look.ink),
                )
            }
        }
    }
}

@Composable
fun NumberKeys(
    till: Instant?,
    now: Instant,
    clock: FocusClock,
    look: FocusLook,
    frame: FocusFrame,
    actions: FocusActions,
) {
    // Back closes the keypad. Tapping outside the panel applies the number instead.
    BackHandler(onBack = actions.closeSheet)
    val trap = rememberFocusTrap()
    // Hardware keyboard: digits feed the keypad, Backspace deletes; modifier shortcuts pass through.
    OnUnhandledKey { event: KeyEvent ->
        val character = event.unicodeChar.takeIf { it > 0 }?.toChar()
        val shortcut = event.isCtrlPressed || event.isAltPressed || event.isMetaPressed
        val delete = event.keyCode == KeyEvent.KEYCODE_DEL
        // A digit counts only without Ctrl, Alt or Meta, so a shortcut such as Ctrl+1 passes
        // through unhandled.
        val digit = character?.takeIf { it in '0'..'9' && !shortcut }
        // Returning false leaves every other key to other handlers.
        if (digit == null && !delete) return@OnUnhandledKey false
        // Only key-down acts, but true is also returned for key-up, so both halves of a handled
        // key are consumed.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (digit != null) actions.key(digit) else actions.delete()
        }
        true
    }
    val panelTop = frame.bottom(590.dp)
    Box(Modifier.fillMaxSize()) {
        // Full-screen tap layer behind the panel. It cannot take focus, and a tap on it calls
        // applyNumber rather than closing.
        Box(
            Modifier
                .fillMaxSize()
                .focusProperties { canFocus = false }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { actions.applyNumber() },
        )
        val wide = currentWindow.kind.wide
        // The panel's height runs from panelTop to the frame bottom. Corners are clipped only on
        // wide windows, and the focus trap is applied last.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .focusPanel(wide)
                .fillMaxWidth()
                .height(frame.height - panelTop)
                .then(if (wide) Modifier.clip(RoundedCornerShape(28.dp)) else Modifier)
                .background(look.keys)
                .testTag("focusKeys")
                .focusTrap(trap),
        ) {
            Row(
                Modifier.padding(start = 12.dp, top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chip order: the till chip comes first, and only when till is set, labelled with
                // the formatted end from FocusSetup.shownEnd. Then each value in
                // FocusSetup.PRESETS follows, labelled with its toString and carrying
                // SetupLength.Minutes of that value.
                val presets = buildList {
                    till?.let {
                        val shown = FocusSetup.shownEnd(SetupLength.Till(it), now)
                        add(stringResource(R.string.focus_till_chip, clock.format(shown)) to SetupLength.Till(it))
                    }
                    FocusSetup.PRESETS.forEach { add(it.toString() to SetupLength.Minutes(it)) }
                }
                presets.forEach { (label, length) ->
                    Box(
                        Modifier
                            .height(36.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(look.preset)
                            .clickable(role = Role.Button) { actions.preset(length) }
                            .padding(horizontal = 15.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        FocusText(label, FocusType.preset, look.ink)
                    }
                }
            }
            val deleteLabel = stringResource(R.string.focus_key_delete)
            val applyLabel = stringResource(R.string.focus_done)
            // Key width is the frame width minus 10dp margins on each side and two 8dp gaps,
            // divided by 3. For a 400dp frame, (400 - 36) / 3 ≈ 121.3dp, giving columns at x = 10,
            // ≈139.3 and ≈268.7 and ending at 390.
            val keyWidth = (frame.width - 20.dp - 16.dp) / 3
            // Each character is a key: 'd' deletes, 't' applies, and any other character is sent
            // as a digit. The bottom row is therefore delete, 0, apply.
            val rows = listOf("123", "456", "789", "d0t")
            rows.forEachIndexed { r, row ->
                row.forEachIndexed { c, k ->
                    val x = 10.dp + c * (keyWidth + 8.dp)
                    // Rows step by 62dp (54dp keys plus an 8dp gap) from y = 58, below the 36dp
                    // chip row that starts at 10dp.
                    val y = 58.dp + r * 62.dp
                    val tick = k == 't'
                    Box(
                        Modifier
                            .offset(x, y)
                            .size(keyWidth, 54.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (tick) look.accent else look.key)
                            .semantics {
                                // Only the delete and apply keys get a content description. Digit
                                // keys are read from their text.
                                if (k == 'd') contentDescription = deleteLabel
                                if (tick) contentDescription = applyLabel
                            }
                            .clickable(role = Role.Button) {
                                when (k) {
                                    'd' -> actions.delete()
                                    't' -> actions.applyNumber()
                                    else -> actions.key(k)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        when (k) {
                            'd' -> GlyphIcon(Glyph.Delete, 24.dp, look.ink)
                            't' -> GlyphIcon(Glyph.Tick, 24.dp, look.moss)
                            else -> FocusText(k.toString(), FocusType.key, look.ink)
                        }
                    }
                }
            }
        }
    }
}

// Apps sheet content: a header with an on/off switch, a search field, the app list and a bottom done pill.
@Composable
private fun BoxScope.AppsSheet(
    look: FocusLook,
    only: Boolean,
    actions: FocusActions,
    ui: FocusUi.Setup,
    allowed: List<AppRow>,
    others: List<AppRow>,
    frame: FocusFrame,
) {
    // The list takes the remaining height. Its 120dp bottom content padding lets the last rows
    // scroll clear of the done area, whose fade and base together are 119dp tall.
    Column(Modifier.fillMaxSize()) {
        SheetHead(stringResource(R.string.focus_apps_title), stringResource(R.string.focus_apps_sub), look)
        // only-apps toggle row
        Box(
            Modifier
                .fillMaxWidth()
                .height(58.dp)
                .semantics(mergeDescendants = true) { selected = only }
                .clickable(role = Role.Switch) { actions.onlyApps(!only) },
        ) {
            FocusText(stringResource(R.string.focus_apps_only), FocusType.row, look.ink, Modifier.at(24.dp, 28.dp))
            Switch(on = only, look = look, modifier = Modifier.at(frame.right(388.dp), 28.dp, 1f))
        }
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(1.dp)
                .background(look.line),
        )
        SearchField(query = ui.query, look = look, actions = actions)
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 120.dp)) {
            appsSheetList(allowed, others, look, ui, actions)
        }
    }
    // done pill floats over the bottom fade and scrolling rows
    Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Brush.verticalGradient(listOf(look.moss.copy(alpha = 0f), look.moss))),
        )
        // A blank clickable that cannot take focus swallows taps in the pill area, so they never
        // reach rows scrolled underneath.
        Box(
            Modifier
                .fillMaxWidth()
                .height(79.dp)
                .background(look.moss)
                .focusProperties { canFocus = false }
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        ) {
            // The pill spans the frame width less 48dp and closes the sheet. Changes have already
            // been sent through actions.
            Pill(stringResource(R.string.focus_done), look, frame.width - 48.dp, actions.closeSheet, Modifier.align(Alignment.TopCenter).padding(top = 3.dp))
        }
    }
}

@Composable
fun RunningAppsSheet(
    apps: List<AppRow>,
    look: FocusLook,
    frame: FocusFrame,
    onLaunch: (String) -> Unit,
    onClose: () -> Unit,
) {
    // Back and the scrim both call onClose. Launching an app does not close the sheet from here.
    BackHandler(onBack = onClose)
    Box(
        Modifier
            .fillMaxSize()
    ) {
        Scrim(look, onClose)
        Sheet(
            look = look,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .heightIn(max = frame.height - 200.dp),
        ) {
            Column(Modifier.padding(bottom = 32.dp)) {
                SheetHead(
                    title = stringResource(app.friday.feature.focus.R.string.focus_apps_title),
                    sub = stringResource(app.friday.feature.focus.R.string.focus_apps_sub),
                    look = look,
                )
                // A plain scrolling Column composes every app at once rather than lazily.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    apps.forEach { app ->
                        val onClick = remember(onLaunch, app) { { onLaunch(app.packageName) } }
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(52.dp)
                                .clickable(role = Role.Button, onClick = onClick)
                        ) {
                            FocusText(
                                text = app.label,
                                style = FocusType.row,
                                color = look.ink,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 24.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

