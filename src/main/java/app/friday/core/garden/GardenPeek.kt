package app.friday.core.garden

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

import app.friday.core.config.DaySlot
import app.friday.core.config.PaintedThemeTokens
import app.friday.core.designsystem.art.ThemeArt

// ==================================================================================================
// GardenPeek.kt — the little garden, for the Garden card on the landing page.
//
// A round window onto the corner scene: the scene's art, cropped around one thing, with the
// garden's pieces drawn over it at the same scale, and a ring around the whole.
// ==================================================================================================

/** The peek's canvas size. */
val peekSize = 58.dp

/** Width of the ring drawn around the peek. */
private val PeekRing = 2.dp

/**
 * Gathers what the peek needs for [theme] at [slot]: the scene's art, the flagstone spots, this
 * place's light and the kit textures.
 *
 * @param source where the art and kit textures are loaded from.
 * @return null until the theme supplies the art, the spots and the light.
 */
@Composable
fun rememberPeekGarden(
  theme: PaintedThemeTokens,
  slot: DaySlot,
  source: PeekArtSource = remember { PeekArtSource() },
): PeekGarden? {
  val place = PeekGarden.placeSlot(slot)
  val art = theme.hub?.scenes?.get(place.id)?.art
  val spots = theme.hub?.things?.spots
  val light = KitLight.of(theme, place)

  val kitRefs = theme.hub?.things?.kit ?: emptyMap()
  // Start from whatever kit textures are already cached; the effect below loads the rest.
  val pieces =
    remember(kitRefs) {
      val cached = mutableStateMapOf<KitPiece, ImageBitmap>()
      for (piece in KitPiece.entries) {
        val file = kitRefs[piece.id] ?: continue
        cached[piece] = ThemeArt.cachedTexture(file) ?: continue
      }
      cached
    }
  val tinted = remember { mutableStateMapOf<String, ImageBitmap>() }

  // Load the missing kit textures straight into the map the canvas reads, so they show up as
  // they arrive.
  val assets = LocalContext.current.assets
  // The effect uses the latest source without restarting when it changes.
  val load by rememberUpdatedState(source)
  LaunchedEffect(kitRefs) {
    for (piece in KitPiece.entries) {
      val file = kitRefs[piece.id] ?: continue
      // Already cached pieces are skipped. Since the map is rebuilt when kitRefs changes, this
      // only skips work, never stale textures.
      if (piece in pieces) continue
      pieces[piece] = load.texture(assets, file) ?: continue
    }
  }

  // Nothing to draw until the scene's art, its spots and the light are all known.
  if (art == null || spots == null || light == null) return null
  // The map's identity is a key, so new kitRefs give a new PeekGarden.
  return remember(art, spots, light, source, pieces) {
    PeekGarden(art, spots, light, source, pieces, tinted)
  }
}

/**
 * The peek: a round window onto the garden around [thing], with a [ring] drawn around it.
 */
@Composable
fun GardenPeek(
  thing: RoomThing,
  garden: PeekGarden,
  ring: Color,
  modifier: Modifier = Modifier,
) {
  val frame = remember(thing, garden.spots) { PeekFrame.of(thing, garden.spots) }
  val px = with(LocalDensity.current) { peekSize.roundToPx() }
  val assets = LocalContext.current.assets

  // Start from the cached crop at this size, if there is one.
  val shot =
    remember {
      val bitmap = PeekArt.cached(garden.art, frame.crop, px)
      mutableStateOf(bitmap?.let { PeekShot(frame, it) })
    }
  // Cut the peek's window out of the scene art through the garden's source.
  LaunchedEffect(garden.art, frame, px) {
    // A failed crop sets the shot to null, and the canvas then draws nothing, not even the ring.
    shot.value = garden.source.crop(assets, garden.art, frame.crop, px)?.let { PeekShot(frame, it) }
  }

  // Recolour the kit pieces this thing wants tinted, again whenever the pot or marble texture
  // changes.
  val wanted = remember(frame) { tintsWanted(listOf(frame.spot)) }
  // Keyed on the pot and marble textures so tints are reapplied once those load.
  LaunchedEffect(
    garden, wanted, garden.kit[KitPiece.Pot], garden.kit[KitPiece.Marble],
  ) {
    for ((piece, colour) in wanted) garden.recolour(piece, colour)
  }

  val measurer = rememberTextMeasurer()
  val drawn = shot.value
  val labels =
    remember(drawn, measurer) { drawn?.let { measureLabels(it.frame.pieces, measurer) } ?: emptyMap() }
  val colours = remember(garden.light) { ThingColours.of(garden.light) }

  Canvas(modifier.size(peekSize)) {
    // Read inside the draw block so a new crop redraws without recomposing.
    val shot = shot.value ?: return@Canvas
    val src = shot.image
    // Art units to canvas pixels: a 174px canvas over a crop 348 wide gives s = 0.5.
    val s = size.width / shot.frame.crop.width
    // Only the artwork and the pieces are clipped to the disc; the ring is drawn after the clip.
    val disc = Path().apply { addOval(size.toRect()) }
    clipPath(disc) {
      // The crop bitmap is stretched to fill the canvas, whatever size it came back at.
      drawImage(src, dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()))
      withTransform({
        // Content is scaled first, then shifted, so the translation is in canvas pixels (hence
        // times s). The crop's top-left corner lands at the canvas origin.
        translate(-shot.frame.crop.left * s, -shot.frame.crop.top * s)
        scale(s, s, pivot = Offset.Zero)
      }) { for (piece in shot.frame.pieces) drawPiece(piece, garden, colours, labels, null) }
    }
    // ── The ring ─────────────────────────────────────────────────────────────────────────
    // On top, outside the clip, lying just outside the disc's edge.
    val stroke = PeekRing.toPx()
    // The stroke is centred on the radius, so adding half its width puts its inner edge on the
    // disc's edge. At 58dp with a 2dp ring, it spans radii 29dp to 31dp, entirely outside the
    // disc.
    drawCircle(ring, radius = size.minDimension / 2f + stroke / 2f, style = Stroke(stroke))
  }
}
