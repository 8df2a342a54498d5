package app.friday.feature.settings

import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import kotlinx.coroutines.delay

/**
 * 8% of onSurface, used as the hairline colour when no palette supplies one.
 */
private const val HAIRLINE_ALPHA = 0.08f

// ─── The page frame ────────────────────────────────────────────────────────
// Shared building blocks of the settings page: how a section and a row are
// titled, styled, hidden by the page state, and scrolled-to.
//
// A section header renders its title and an optional *note* in the error
// colour. Sections, groups and rows that the page state does not show render
// nothing at all.

private val SectionCardCorner = 20.dp

/** Padding inside a card. */
private val CardPaddingX = 16.dp
private val CardPaddingY = 4.dp

// Anchor keys: a row is `"setting:<id>"`, a section header `"section:<id>"`,
// so a target names its destination with `SettingsTarget.row` / `.section`.

internal fun sectionKey(section: SettingsSection): String = "section:${section.id}"

internal fun rowKey(id: String): String = "setting:$id"

/** CompositionLocal carrying the page state into sections and rows, so each
 * row can hide itself and report its anchor by passing an id to
 * [SettingItem]. Null means no page state: every row renders. */
internal val LocalSettingsPage = staticCompositionLocalOf<SettingsPageState?> { null }

/** The hairline colour handed down to [SettingItem], which draws it along
 * its top edge. Null means "draw nothing". */
internal val LocalCardLine = staticCompositionLocalOf<Color?> { null }

/** The card fill, handed down by [SectionCard]. [SettingGroup] paints it over
 * the first row's hairline, right under its own label rule. */
internal val LocalCardColor = staticCompositionLocalOf<Color?> { null }

/** The card's surface: surfaceContainer, lifted slightly toward onSurface
 * when the page background is dark. */
private const val DARK_PAGE = 0.5f
private const val DARK_CARD_LIFT = 0.04f

@Composable
@ReadOnlyComposable
internal fun cardColor(): Color =
    MaterialTheme.colorScheme.run {
        // A background luminance below 0.5 counts as a dark page.
        if (background.luminance() < DARK_PAGE) {
            // The card moves 4% of the way from surfaceContainer to onSurface, just enough to
            // separate the card from a dark page.
            lerp(surfaceContainer, onSurface, DARK_CARD_LIFT)
        } else {
            surfaceContainer
        }
    }

/** Peak alpha of the search-hit tint without a settings palette. */
private const val FLASH_ALPHA = 0.9f

/** Duration of one fade of the tint. */
private const val FLASH_MS = 900
private const val FLASH_HOLD_MS = 1200L
private const val ANCHOR_FRAMES = 120

/**
 * One setting row, tinted when [id] is the flash target. Wraps any row
 * composable — pass [id] and render the row inside.
 */
@Composable
internal fun SettingItem(
    id: String,
    content: @Composable () -> Unit,
) {
    // Rows the page state does not show are not composed at all. Without a
    // page state every row renders.
    val page = LocalSettingsPage.current
    // Returning before any remembered state keeps hidden rows out of composition entirely.
    // Toggling visibility therefore resets the row's flash animation.
    if (page != null && !page.shows(id)) return
    // The search hit tints with the palette's flash colour, or the theme's
    // primary container.
    val themed = LocalSettingsColors.current
    val flash = themed?.let { c(it.flash) } ?: MaterialTheme.colorScheme.primaryContainer
    // A palette flash is drawn fully opaque, while the theme fallback peaks at 0.9.
    val flashPeak = if (themed != null) 1f else FLASH_ALPHA
    // The row draws its own top hairline, in the colour its card hands down.
    val line = LocalCardLine.current
    // Animates toward the peak only while this row is the page's flash target, and back to 0
    // otherwise. Each direction takes FLASH_MS.
    val alpha by animateFloatAsState(
        targetValue = if (page?.flash == id) flashPeak else 0f,
        animationSpec = tween(durationMillis = FLASH_MS),
        label = "flash",
    )
    // Read the state only inside the draw phase so the pulse invalidates
    // nothing above it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(rowKey(id))
            .onGloballyPositioned { page?.anchor(rowKey(id), it) }
            .drawBehind {
                // At alpha 0 the tint is skipped, so a resting row draws only its hairline.
                if (alpha > 0f) {
                    drawRect(flash.copy(alpha = alpha))
                }
                // The hairline is drawn after the tint, so it stays visible over the flash.
                if (line != null) {
                    drawRect(
                        line,
                        size = Size(size.width, 1.dp.toPx()),
                    )
                }
            },
    ) {
        content()
    }
}

private val SectionGap = 12.dp
private val TitleRowHeight = 56.dp
private val SectionIconBox = 36.dp
private val SectionIconSize = 20.dp
private val SectionIconCorner = 11.dp
private const val SECTION_STROKE = 2.2f

/** The grouped card: a section is a rounded surface holding a title row —
 * icon tile, title and optional note — over its rows.
 */
@Composable
internal fun SectionCard(
    section: SettingsSection,
    /** A non-null value renders as a note in the error colour beside the title. */
    note: String? = null,
    content: @Composable () -> Unit,
) {
    val page = LocalSettingsPage.current
    if (page != null && !page.sectionShown(section)) return
    val scheme = MaterialTheme.colorScheme
    val themed = LocalSettingsColors.current
    // Palette colours when a settings palette is provided, theme roles otherwise.
    val tokenHairline = themed?.let { c(it.line) }
    val card = themed?.let { c(it.card) } ?: cardColor()
    val hairline = tokenHairline ?: scheme.onSurface.copy(alpha = HAIRLINE_ALPHA)
    val cardShape = RoundedCornerShape(SectionCardCorner)
    // The anchor is measured before the top padding, so a scroll to a section lands on the
    // SectionGap above the card, not on its edge.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag(sectionKey(section))
                .onGloballyPositioned { page?.anchor(sectionKey(section), it) }
                .padding(top = SectionGap)
                .clip(cardShape)
                .background(card)
                // Themed cards get a 1dp edge in the palette's edge colour.
                .then(
                    if (themed != null) {
                        // Added after clip and background, so the edge is drawn over the card fill
                        // along the same rounded shape.
                        Modifier.border(
                            width = 1.dp,
                            color = c(themed.edge),
                            shape = cardShape,
                        )
                    } else {
                        Modifier
                    },
                ).padding(horizontal = CardPaddingX, vertical = CardPaddingY),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = TitleRowHeight)
                    // The whole title row is announced as one heading.
                    .semantics(mergeDescendants = true) { heading() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The section label, led by a tile holding the section's icon.
            Box(
                modifier =
                    Modifier
                        .size(SectionIconBox)
                        .clip(RoundedCornerShape(SectionIconCorner))
                        .background(themed?.let { c(it.tile) } ?: scheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                FridayGlyph(
                    icon = section.icon,
                    tint = themed?.let { c(it.ink) } ?: scheme.onPrimaryContainer,
                    size = SectionIconSize,
                    strokeWidth = SECTION_STROKE,
                )
            }
            Spacer(Modifier.width(FridaySpacing.m))
            Text(
                text = stringResource(section.titleRes),
                modifier = Modifier.weight(1f),
                color = scheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            if (note != null) {
                Text(
                    text = note,
                    color = scheme.error,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
        // Rows and groups inside the card read these to draw, and to cover, their hairlines.
        CompositionLocalProvider(LocalCardLine provides hairline, LocalCardColor provides card) {
            content()
        }
    }
}

/** The icon shown in a section's title tile. */
internal val SettingsSection.icon: FridayIcon
    get() =
        when (this) {
            // An exhaustive `when`, so adding a section will not compile until it has an icon here
            // and a title in titleRes.
            SettingsSection.You -> FridayIcon.You
            SettingsSection.Day -> FridayIcon.Day
            SettingsSection.Looks -> FridayIcon.Looks
            SettingsSection.Home -> FridayIcon.Home
            SettingsSection.Locks -> FridayIcon.Lock
            SettingsSection.Access -> FridayIcon.Access
            SettingsSection.About -> FridayIcon.Info
            SettingsSection.Debug -> FridayIcon.Code
        }

/** A labelled group of rows inside a section card, with a hairline above the
 * label. Renders nothing when the page state shows none of [ids].
 */
@Composable
internal fun SettingGroup(
    label: String,
    ids: List<String>,
    content: @Composable () -> Unit,
) {
    val page = LocalSettingsPage.current
    // `ids` must list the ids of the rows inside. Otherwise the label can vanish while its rows
    // still show, or stay up over no rows.
    if (page != null && !page.anyShown(ids)) return
    // The rule above the label strip, in the card's hairline colour.
    val line = LocalCardLine.current
    // Painted over the first row's own hairline, which would otherwise sit
    // right under the label.
    val card = LocalCardColor.current
    Column {
        Text(
            text = label,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .drawBehind {
                        // The label carries the rule that separates this group from the rows above
                        // it.
                        if (line != null) {
                            drawRect(
                                line,
                                size = Size(size.width, 1.dp.toPx()),
                            )
                        }
                    }.padding(top = FridaySpacing.l, bottom = FridaySpacing.xs)
                    .semantics { heading() },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        Column(
            modifier =
                Modifier.drawWithContent {
                    // Content is drawn first, so the card-coloured strip covers the first row's
                    // top hairline (and its tint's top 1dp) instead of doubling the rule under the
                    // label.
                    drawContent()
                    if (card != null) {
                        drawRect(
                            card,
                            size = Size(size.width, 1.dp.toPx()),
                        )
                    }
                },
        ) {
            content()
        }
    }
}

/** The string resource of a section's title. */
internal val SettingsSection.titleRes: Int
    @StringRes
    get() =
        when (this) {
            SettingsSection.You -> R.string.section_you
            SettingsSection.Day -> R.string.section_day
            SettingsSection.Looks -> R.string.section_looks
            SettingsSection.Home -> R.string.section_home
            SettingsSection.Locks -> R.string.section_locks
            SettingsSection.Access -> R.string.section_access
            SettingsSection.About -> R.string.section_about
            SettingsSection.Debug -> R.string.section_debug
        }

/** Scrolls [scroll] to the row or section named by [target] once [ready],
 * unless [arrived]; calls [onArrive] after waiting for the anchors, then
 * briefly tints the target row. A target naming nothing does nothing. */
@Composable
internal fun ScrollToTarget(
    page: SettingsPageState,
    scroll: ScrollState,
    target: SettingsTarget?,
    arrived: Boolean,
    onArrive: () -> Unit,
    ready: Boolean,
) {
    // A target naming neither a row nor a section starts no effects.
    if (target == null || (target.row == null && target.section == null)) return
    // Read through updated state so that changes to `arrived` or `onArrive` never restart the
    // effects below.
    val done by rememberUpdatedState(arrived)
    val arrive by rememberUpdatedState(onArrive)
    val keyboard = LocalSoftwareKeyboardController.current
    // Drop the keyboard for every new target not yet arrived at.
    LaunchedEffect(target) { if (!done) keyboard?.hide() }

    LaunchedEffect(target, ready) {
        // Keyed on `ready`, so a target set before the page is ready waits and runs when `ready`
        // turns true.
        if (!ready || done) return@LaunchedEffect
        // Wait up to ANCHOR_FRAMES frames for the row's anchor, or failing
        // that the section's, to be reported.
        val keys =
            listOfNotNull(
                target.row?.let { rowKey(it) },
                target.section?.let { sectionKey(it) },
            )
        var hit: Pair<String, Int>? = null
        // Polls once per frame, up to ANCHOR_FRAMES times (about two seconds at 60 fps). The row
        // key is tried before the section key, so the row wins when both are laid out. `repeat`
        // cannot break, so once a hit is found the remaining iterations return at once.
        repeat(ANCHOR_FRAMES) {
            if (hit != null) return@repeat
            withFrameNanos { }
            hit = keys.firstNotNullOfOrNull { key -> page.offsetOf(key)?.let { key to it } }
        }
        // Called even when no anchor turned up, so the caller marks the target arrived and this
        // effect does not run again for it.
        arrive()
        // No anchor within the frame budget means no scroll and no tint.
        val (landedKey, offset) = hit ?: return@LaunchedEffect
        scroll.animateScrollTo(offset)
        // Give the page one frame to settle, then correct the scroll if the
        // anchor moved meanwhile.
        withFrameNanos { }
        // The animation can end on a stale offset if rows above it laid out meanwhile. A single
        // snap corrects it; an anchor that has disappeared is left alone.
        page.offsetOf(landedKey)?.let { settled ->
            if (settled != offset) scroll.scrollTo(settled)
        }
        // Only a row hit is tinted. A fallback to the section header scrolls but does not flash.
        if (landedKey != target.row?.let { rowKey(it) }) return@LaunchedEffect
        // Briefly tint the row so the eye lands, then let it fade.
        page.flash = target.row
        // The tint is held at its peak for FLASH_HOLD_MS, then fades over FLASH_MS once `flash` is
        // cleared.
        try {
            delay(FLASH_HOLD_MS)
        } finally {
            if (page.flash == target.row) page.flash = null
        }
    }
}

/** The line shown when a search matches no setting, announced politely. */
@Composable
internal fun NothingFound() {
    // A polite live region announces the message when it appears, without interrupting current
    // speech.
    Text(
        text = stringResource(R.string.settings_search_none),
        modifier =
            Modifier
                .padding(top = FridaySpacing.l)
                .semantics { liveRegion = LiveRegionMode.Polite },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}
