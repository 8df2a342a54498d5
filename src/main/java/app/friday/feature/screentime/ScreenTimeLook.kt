package app.friday.feature.screentime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterState
import app.friday.core.character.StandingCharacter
import app.friday.core.character.StandingCharacterFront
import app.friday.core.config.ColorRole
import app.friday.core.config.MoodId
import app.friday.core.config.ResolvedPalette
import app.friday.core.config.TokenThresholds
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.art.GrassBaseLayout
import app.friday.core.designsystem.art.GrassBaseMath
import app.friday.core.designsystem.art.PawShadows
import app.friday.core.designsystem.components.HillShape
import app.friday.core.designsystem.currentPane
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.drawCrestEdge
import app.friday.feature.tasks.rememberPageEdge
import app.friday.feature.tasks.rememberPlainHill

const val ST_STANDING_TAG = "st-standing"

internal val CatInset = 24.dp
internal val HeadClear = 12.dp

private val Calm = MoodId("happy")
private val Worried = MoodId("worried")
private val Cross = MoodId("angry")

internal val SummaryEndInset = 24.dp

/** Calm with no reading, worried from the hot mark, cross once over budget. */
fun budgetMood(todayMinutes: Int?, thresholds: TokenThresholds): MoodId = when {
    // Without a reading the cat stays calm, whatever the thresholds are.
    todayMinutes == null -> Calm
    // Over budget is checked before the hot mark, so a reading past the budget is always cross.
    // Equal to the budget is not cross: with a budget of 120 and a hot mark of 90, 120 reads
    // worried and 121 reads cross.
    todayMinutes > thresholds.screenBudgetMin -> Cross
    todayMinutes >= thresholds.screenHotMin -> Worried
    else -> Calm
}

/** Today's bar minutes, or null without access or without a bar for today. */
fun ScreenTimeUi.todayMinutes(): Int? =
    if (noAccess) null else bars.firstOrNull { it.today }?.minutes

/** The sheet's own colours moved onto the roles a block reads. */
fun blockSheetPalette(sheet: ResolvedPalette): ResolvedPalette = sheet.with(
    mapOf(
        ColorRole.Ground to sheet.get(ColorRole.Sheet),
        ColorRole.Tint to sheet.get(ColorRole.Sheet),
        ColorRole.Ink to sheet.get(ColorRole.SheetInk),
        ColorRole.Muted to sheet.get(ColorRole.SheetMuted),
        ColorRole.Tile to sheet.get(ColorRole.SheetFaint),
    ),
)

/** The current pane's width in dp. */
@Composable
fun rememberPageWidth(): Dp = with(LocalDensity.current) {
    currentPane.widthPx.toDp()
}

/**
 * The painted frame for [look], or null when there is no scene art or no edge to fit it.
 * While a frame is shown the [character] wears the look's skin; the plain skin comes back
 * when it leaves.
 */
@Composable
fun rememberPaintedFrame(look: PageLook?, character: CharacterState): PaintedFrame? {
    val crest = look?.art?.current
    val rim = crest?.let { look?.rim(it) }
    val edge = if (crest != null && rim != null) rememberPageEdge(rim, crest) else null
    // A new frame is built only when the look, the edge or the character changes, so the skin
    // effect below is not restarted on every recomposition.
    val frame = remember(look, edge, character) {
        if (look != null && edge != null) PaintedFrame(look, edge, character) else null
    }
    if (frame != null) {
        SceneBarIcons(frame.look.darkBars)
        // Keyed on the character and the skin. When either changes, the old effect first puts back
        // the plain skin and the new one then sets the look's skin.
        DisposableEffect(character, frame.look.skin) {
            character.skin = frame.look.skin
            onDispose { character.skin = CatSkin.plain }
        }
    }
    return frame
}

/**
 * The screen's page: the painted frame's crest edge and cat when there is a [frame], else a
 * plain hill with the theme's ground behind the [content].
 */
@Composable
fun ScreenTimeSheet(
    frame: PaintedFrame?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val palette = FridayTheme.palette
    // Paw shadow layout for this density and the frame's scale; null without a frame.
    val density = LocalDensity.current.density
    // The paw shadow layout is recomputed only when the density or the frame's scale changes.
    val grass = remember(frame?.scale, density) {
        frame?.let { GrassBaseMath.pawShadows(density, it.scale) }
    }
    // The plain hill stands in for the scenery when there is no frame.
    val hillAtHour = rememberPlainHill(plain = frame == null)
    BoxWithConstraints(modifier) {
        val awake = frame?.awake == true
        // Where the cat stands, measured from the top of the sheet.
        val catEdge = frame?.catEdge(maxWidth) ?: 0.dp

        // The cat at the right, behind everything the page paints.
        if (frame != null && awake) {
            StandingCharacter(
                state = frame.character,
                scale = frame.scale,
                modifier = Modifier.catLine(this, catEdge).testTag(ST_STANDING_TAG),
            )
        }

        if (hillAtHour != null) {
            Spacer(
                Modifier.matchParentSize().drawBehind {
                    hillAtHour.drawGround(scope = this, colour = palette.color(ColorRole.Ground))
                },
            )
        }
        if (frame != null) {
            Spacer(
                Modifier.matchParentSize().testTag("page-crest").drawBehind {
                    drawCrestEdge(drawScope = this, look = frame.look, edge = frame.edge, dirt = palette.color(ColorRole.Ground))
                },
            )
        }
        // The content is clipped to the page's edge shape, or the hill's when there is no frame.
        Box(
            Modifier.matchParentSize().graphicsLayer {
                // The clip shape falls back from the page edge to the hill's shape, and then to
                // the default hill when neither is there.
                shape = frame?.edge?.shape ?: hillAtHour?.shape ?: HillShape()
                clip = true
            }.then(
                // Without scenery the sheet paints its own ground.
                if (frame == null) Modifier.drawBehind { drawRect(palette.color(ColorRole.Ground)) } else Modifier,
            ),
        ) {
            content()
        }

        // Paws need the shadow layout as well as an awake cat, because the layout is computed only
        // when there is a frame.
        if (frame != null && awake && grass != null) {
            // The paws last, so they sit over the edge and the content.
            val pawLine = Modifier.pawLine(grass, frame.catCentre(maxWidth), catEdge)
            PawShadows(
                layout = grass,
                modifier = pawLine,
                shown = { frame.character.pawsShown },
            )
            // In front of the paws.
            StandingCharacterFront(state = frame.character, scale = frame.scale, modifier = Modifier.catLine(this, catEdge))
        }
    }
}

/** The cat at the top end, [CatInset] from the side, its bottom placed at [edge]. */
private fun Modifier.catLine(scope: BoxScope, edge: Dp): Modifier = with(scope) {
    align(Alignment.TopEnd).padding(end = CatInset)
        // Measured at its own height and laid out with no height, so it hangs from [edge].
        .layout { measurable, constraints ->
            val placeable = measurable.measure(Constraints(maxWidth = constraints.maxWidth))
            // A zero height lets the cat hang above its slot without pushing the sheet's content
            // down.
            layout(placeable.width, 0) {
                // The bottom of the cat lands on the edge: with the edge at 300 px and a 120 px
                // tall cat, its top is placed at 180 px.
                placeable.place(0, edge.roundToPx() - placeable.height)
            }
        }
}

/**
 * The paw-shadow box at its fixed size, placed so it lines up under the cat at [centre] and
 * [edge].
 */
private fun Modifier.pawLine(grass: GrassBaseLayout, centre: Dp, edge: Dp): Modifier =
    layout { measurable, constraints ->
        val placeable = measurable.measure(Constraints.fixed(grass.boxSize.width, grass.boxSize.height))
        // The box takes the whole sheet so the shadows can be placed at absolute pixel positions.
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.place(grass.boxAt(centre.toPx(), edge.toPx()))
        }
    }

/** The scene art's sky when there is a frame with art, else [tint]. */
fun PaintedFrame?.skyOr(tint: Color): Color = this?.look?.art?.sky() ?: tint
