package app.friday.feature.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.character.StandingCharacter
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.components.BackButton
import app.friday.core.designsystem.components.HillShape

private val HeadSide = 20.dp
private val HeadTop = 8.dp
private val TitleGap = 12.dp
private val LinesTop = 14.dp
private val DetailGap = 4.dp

/** Room under the header lines for the character, which stands on the hill's crest. */
private val StandRoom = 72.dp

/** How far in from the end the character stands. */
private val CatEnd = 24.dp

/** The character's scale on a page header. */
private const val CAT_SCALE = 0.6f

/**
 * The shell the Tasks and Goals pages share: a header on the sky (back, [title], an optional
 * [trailing] action and [face], then the page's own [header] lines), the hill sheet tucked under
 * it holding the [list], and the [character] standing on the hill's crest in front of both.
 *
 * A painted [look] puts its scene behind the header and its crest along the sheet's edge, and a
 * [tint] recolours the sky of a plain page. [list] gets the padding that clears the hill's curve.
 */
@Composable
fun PageScaffold(
    title: String,
    backDescription: String,
    onBack: () -> Unit,
    character: CharacterState,
    modifier: Modifier = Modifier,
    face: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    header: @Composable () -> Unit = {},
    tint: Color? = null,
    look: PageLook? = null,
    list: @Composable (PaddingValues) -> Unit,
) {
    val palette = FridayTheme.palette
    val crest = look?.art?.current
    val rim = crest?.let { look.rim(it) }
    val edge = if (crest != null && rim != null) rememberPageEdge(rim, crest) else null
    val inside = remember { PaddingValues(top = FridayDimens.hillCurve) }
    Layout(
        contents = listOf(
            {
                // The header: the sky, then the title row and the page's lines, drawn in the
                // look's header palette, whose inks are chosen for that sky (the sheet keeps the
                // caller's palette).
                ScenePalette(look?.palettes?.header) {
                    val sky = FridayTheme.palette
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .skyAcross(edge) { look?.art?.sky() ?: tint ?: sky.color(ColorRole.Tint) }
                            .statusBarsPadding()
                            .padding(start = HeadSide, top = HeadTop, end = HeadSide),
                    ) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            BackButton(onBack, contentDescription = backDescription)
                            Spacer(Modifier.width(TitleGap))
                            BasicText(
                                title,
                                Modifier.weight(1f),
                                style = FridayType.title.lineBox(),
                                color = { sky.color(ColorRole.Ink) },
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            trailing?.invoke()
                        }
                        Row(Modifier.fillMaxWidth().padding(top = LinesTop), verticalAlignment = Alignment.Top) {
                            Column(Modifier.weight(1f)) { header() }
                            face?.invoke()
                        }
                        Spacer(Modifier.height(StandRoom + FridayDimens.hillCurve))
                    }
                }
            },
            {
                // The sheet: the ground under the hill's edge (the painted crest when there is one).
                Box(
                    Modifier
                        .fillMaxSize()
                        .then(
                            if (look != null && edge != null) {
                                Modifier.drawBehind {
                                    drawCrestEdge(this, look, edge, palette.color(ColorRole.Ground))
                                }
                            } else {
                                Modifier
                            },
                        )
                        .graphicsLayer {
                            shape = edge?.shape ?: HillShape.default
                            clip = true
                        }
                        .drawBehind { if (edge == null) drawRect(palette.color(ColorRole.Ground)) },
                ) {
                    list(inside)
                }
            },
            {
                // The character in front, its feet on the crest; asleep in the art, it is not drawn.
                Box(Modifier.fillMaxSize()) {
                    if (look?.asleep != true) {
                        StandingCharacter(
                            character,
                            CAT_SCALE,
                            Modifier.align(Alignment.BottomEnd).padding(end = CatEnd, bottom = FridayDimens.hillCurve / 2),
                        )
                    }
                }
            },
        ),
        modifier = modifier.fillMaxSize(),
        measurePolicy = HeaderMeasurePolicy,
    )
}

/** A page header's lines: the [top] line, and a smaller [detail] line under it when there is one. */
@Composable
fun HeaderLines(top: String, detail: AnnotatedString? = null, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    Column(modifier, verticalArrangement = Arrangement.spacedBy(DetailGap)) {
        BasicText(top, style = FridayType.titleSmall.lineBox(), color = { palette.color(ColorRole.Ink) })
        if (detail != null) {
            BasicText(detail, style = FridayType.bodySmall.lineBox(), color = { palette.color(ColorRole.Muted) })
        }
    }
}
