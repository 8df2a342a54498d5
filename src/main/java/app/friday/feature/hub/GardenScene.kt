/*
 * Loads and draws the hub garden scene. rememberGarden resolves the scene for the look's day slot
 * and fills a remembered GardenHolder with the painting, kit textures and fur texture through
 * effects keyed on their ids. It returns a Garden handle only while a scene exists and loading has
 * not failed. GardenScene takes that handle with the room state, places the room's things, makes
 * tinted kit copies off the main thread, and stacks the painting, the things, test spacers and the
 * cat with its grass tuft. Every layer shares one GardenCrop mapping from the 1536 by 1024
 * painting space to the card.
 */
package app.friday.feature.hub

import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.rememberTextMeasurer
import app.friday.core.character.CatSkin
import app.friday.core.character.SceneCatBody
import app.friday.core.character.SceneCatPaws
import app.friday.core.character.SceneFaceState
import app.friday.core.character.sceneCatWidth
import app.friday.core.config.DaySlot
import app.friday.core.config.MoodId
import app.friday.core.designsystem.art.GrassBase
import app.friday.core.designsystem.art.GrassBaseMath
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.art.SceneParts
import app.friday.core.designsystem.art.SceneSlot
import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.designsystem.art.WindTarget
import app.friday.core.designsystem.art.rememberSceneWind
import app.friday.core.designsystem.art.sceneWind
import app.friday.core.garden.GardenPieces
import app.friday.core.garden.GardenPlaces
import app.friday.core.garden.KitLight
import app.friday.core.garden.KitPiece
import app.friday.core.garden.RoomPlaces
import app.friday.core.garden.ThingColours
import app.friday.core.garden.drawPiece
import app.friday.core.garden.measureLabels
import app.friday.core.garden.recoloured
import app.friday.core.garden.tintKey
import app.friday.core.garden.tintsWanted
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the hub painting, the kit textures and the fur texture
 * into one handle. Null if there is no painting to show.
 */
@Composable
fun rememberGarden(
  look: GardenLook?,
  cardWidth: Int,
  animationsOff: Boolean,
  source: GardenArtSource,
): Garden? {
  // Any null link in this chain leaves scene null, which later makes the function return null.
  val scene = look?.theme?.hub?.scenes?.get(look.slot.id)
  val artId = scene?.art

  // Target painting width in pixels: the card width times 0.735 times 1536/1024. For example,
  // cardWidth 1000 gives 1000 * 0.735 * 1.5 = 1102.5, which rounds to 1103.
  val px = (cardWidth * 0.735f * 1536f / 1024f).roundToInt()

  // Starts from the cached painting, if any; the effects below fill in the rest.
  val holder = remember {
    // The holder is remembered without keys, so these starting values come from the first
    // composition only. Later art, kit and fur changes reach it only through the effects below.
    GardenHolder(
      artId?.let { ThemeArt.cachedScene(it, px, SceneSlot.Hub) },
      look?.theme?.hub?.things?.kit.orEmpty(),
    )
  }

  // The kit id each loaded piece came from.
  val kitLoaded = remember { mutableMapOf<KitPiece, String>() }

  val assets = LocalContext.current.assets
  val density = LocalDensity.current.density
  // The effects read the newest source through this state, so a changed source does not restart
  // them.
  val fetch = rememberUpdatedState(source)

  if (look != null && artId != null && px > 0) {
    // This cannot fail here, because a non-null artId is only possible when scene is non-null.
    val scene = scene!!
    val theme = look.theme
    val fadeMs = theme.slots?.crossFadeMs ?: DEFAULT_FADE_MS
    // Restarts only when the art id or pixel width changes. The painting already shown stays
    // current, so the new one can cross-fade over it.
    LaunchedEffect(artId, px) {
      // Wind parts are requested only when the cat is not painted asleep in the art and the device
      // runs API 33 or later.
      val wind =
        scene.wind.takeIf { scene.character != "asleepInArt" && Build.VERSION.SDK_INT >= 33 }
      val head = look.theme.hub?.things?.spots?.cat?.head?.toFloat() ?: DEFAULT_HEAD
      val tuftWidth = GardenCat.tuftWidth(cardWidth, density, head)
      val parts = SceneParts(
        wind = wind,
        tuft = scene.tuft,
        tuftWidth = tuftWidth,
      )
      val art = fetch.value.scene(assets, artId, px, parts)
      // A missing painting marks the holder failed and releases the hub slot cache, so
      // rememberGarden returns null until a later load succeeds.
      if (art == null) {
        holder.failed = true
        holder.fade.clear()
        ThemeArt.clear(SceneSlot.Hub)
      } else {
        holder.failed = false
        // The fade flag is true only when animations are on and a painting is already current; the
        // first painting is shown without one.
        holder.fade.show(art, !animationsOff && holder.fade.current != null, fadeMs)
      }
    }

    val kitIds = theme.hub?.things?.kit.orEmpty()
    // A piece with no id in the kit map is skipped. A failed fetch leaves any earlier texture and
    // its recorded id unchanged.
    LaunchedEffect(kitIds) {
      for (piece in KitPiece.entries) {
        val id = kitIds[piece.id] ?: continue
        // Pieces already loaded from the same id are not fetched again.
        if (piece in holder.kit && kitLoaded[piece] == id) continue
        fetch.value.texture(assets, id)?.let {
          holder.kit[piece] = it
          kitLoaded[piece] = id
        }
      }
    }

    val textureId = theme.character?.furTexture
    LaunchedEffect(textureId) {
      // A null texture id or a failed fetch sets fur to null, which the painted skin below
      // receives.
      holder.fur = textureId?.let { fetch.value.texture(assets, it) }
    }
  }

  // Without a look, the painting is released.
  LaunchedEffect(look == null) {
    if (look == null) {
      holder.fade.clear()
      ThemeArt.clear(SceneSlot.Hub)
    }
  }

  if (look == null || scene == null || holder.failed) return null

  val theme = look.theme
  val colors = theme.colors
  // Pale scenes use the onPale ink. When parsing gives null, the ink falls back to white.
  val ink = parseColor(
    if (Garden.pale(scene)) colors?.onPale?.ink ?: "" else colors?.ink ?: "",
  ) ?: Color.White
  val warm = parseColor(colors?.page ?: "") ?: Color.Black
  val buttonInk = parseColor(colors?.ink ?: "") ?: Color.White

  // holder.fur is a key, so a fur texture that arrives later rebuilds the Garden with a new skin.
  // A change to buttonInk alone does not.
  return remember(scene, look, holder.fur, ink, warm) {
    Garden(
      holder,
      scene,
      theme.hub?.things?.spots,
      KitLight.of(theme, look.slot),
      CatSkin.painted(theme, look.slot, holder.fur),
      look.slot == DaySlot.Night || look.slot == DaySlot.WindDown,
      ink,
      warm,
      buttonInk,
    )
  }
}

/**
 * Draws a Garden in layers that all share one crop mapping: the painting with its cross-fade, the
 * placed things, spacers tagged for tests, and the cat with its grass tuft.
 */
@Composable
fun GardenScene(
  garden: Garden,
  room: RoomUi,
  face: SceneFaceState,
  roomMood: MoodId,
  modifier: Modifier = Modifier,
  player: RoomPlayer? = null,
  motion: SceneMotion? = null,
) {
  val spotsTok = garden.spots
  // Things are placed only when the garden has a light, the theme gives spots and the room is
  // ready; otherwise nothing is drawn or tagged.
  val relics = if (garden.light != null && spotsTok != null && room.ready) room.things else emptyList()
  val places = remember(relics, spotsTok) {
    if (relics.isEmpty() || spotsTok == null) emptyList()
    else GardenPlaces.place(RoomPlaces.place(relics), spotsTok)
  }
  val dressings = remember(places) { places.map { GardenPieces.of(it) } }
  val dyes = remember(places) { tintsWanted(places) }
  // Tinted copies of kit pieces, made off the main thread.
  val pot = garden.kit[KitPiece.Pot]
  val marble = garden.kit[KitPiece.Marble]
  // Keyed on the pot and marble textures as well, so tints that were skipped because a texture was
  // missing are made once it loads. Only tints not yet stored are computed.
  LaunchedEffect(dyes, pot, marble) {
    val missing = dyes.filter { (piece, colour) -> garden.tint(tintKey(piece, colour)) == null }
    for ((piece, colour) in missing) {
      val source = garden.kit[piece] ?: continue
      val key = tintKey(piece, colour)
      // The recolouring runs on Dispatchers.Default, and the effect resumes on the composition's
      // dispatcher before storing the result.
      garden.recolour(key, withContext(Dispatchers.Default) { recoloured(source, colour) })
    }
  }
  val measurer = rememberTextMeasurer()
  val callouts = remember(dressings, measurer) {
    measureLabels(dressings.flatten(), measurer)
  }
  val tones = remember(garden.light) { ThingColours.of(garden.light) }

  BoxWithConstraints(modifier) {
    val density = LocalDensity.current
    val cardWidth = constraints.maxWidth.toFloat()
    val cardHeight = constraints.maxHeight.toFloat()
    // Each layer below uses this one mapping, so the painting, things, spacers and cat stay
    // aligned for any card size or crop alignment.
    val map = GardenCrop.of(cardWidth, cardHeight, garden.scene.cropAlign)

    // Wind overlay target; null where the scene does not move.
    val live = remember(garden, map) {
      {
        garden.art.current?.wind?.takeIf { garden.moves }?.let {
          // The target is offset by the negative crop shift and sized to the full 1536 by 1024
          // painting at the crop scale.
          WindTarget(it, Offset(-map.dx, -map.dy), Size(map.scale * 1536f, map.scale * 1024f))
        }
      }
    }
    val windowSelected = rememberSceneWind()
    val wind = motion?.let {
      Modifier.sceneWind(windowSelected, it) { live() }
    } ?: Modifier

    // The painting.
    Canvas(
      modifier = Modifier.fillMaxSize().testTag("garden-painting").then(wind),
    ) {
      // Page colour behind the art.
      drawRect(garden.page)
      val art = garden.art
      val previous = art.previous
      val current = art.current
      if (current != null) {
        // During a cross-fade, the previous plate is drawn opaque and the current one over it at
        // the fade alpha. Otherwise the current plate is fully opaque.
        if (previous != null) {
          drawPlate(previous.painting, previous.sky, map, 1f)
        }
        drawPlate(current.painting, current.sky, map, if (previous != null) art.fade else 1f)
      }
    }

    // The things atop it.
    Canvas(
      modifier = Modifier.fillMaxSize(),
      onDraw = {
        withTransform({
          // Translate and then scale maps a painting point p to p * scale + d, the same as map.x
          // and map.y use for the spacers.
          translate(map.dx, map.dy)
          scale(map.scale, map.scale, pivot = Offset.Zero)
        }) {
          for (dressing in dressings) {
            for (piece in dressing) {
              drawPiece(piece, garden, tones, callouts, player)
            }
          }
        }
      },
    )

    // Transparent spacers over each thing, tagged for tests.
    with(density) {
      for (place in places) {
        val box = GardenPlaces.box(place)
        val left = map.x(box.left)
        val top = map.y(box.top)
        Spacer(
          Modifier
            .offset(left.toDp(), top.toDp())
            .size(
              (box.width * map.scale).toDp(),
              (box.height * map.scale).toDp(),
            )
            .testTag(GardenTags.thing(place.thing.id)),
        )
      }
    }

    // The cat, unless the scene paints it asleep.
    val spot = spotsTok?.cat
    if (!garden.asleep && spot != null) {
      // The head size in dp: the head fraction of the 1024 painting height, times the crop scale,
      // divided by density. For example, head 0.2, scale 0.5 and density 2 give 0.2 * 1024 * 0.5 /
      // 2 = 51.2.
      val headCss = spot.head.toFloat() * 1024f * map.scale / density.density
      val unit = GardenCat.scale(headCss)
      val xPx = map.x(spot.x.toFloat() * 1536f)
      val baseY = map.y(spot.base.toFloat() * 1024f)
      // The cat box is centred on the spot's x, its top on the base line.
      val boxX = with(density) { xPx.toDp() } - sceneCatWidth(unit) / 2
      val boxY = with(density) { baseY.toDp() }

      SceneCatBody(face, roomMood, unit, Modifier.offset(boxX, boxY), garden.skin)

      // Tagged area for the cat.
      Spacer(
        Modifier
          .offset(boxX, boxY - sceneCatWidth(unit))
          .size(sceneCatWidth(unit))
          .testTag("garden-cat"),
      )

      // Recomputed only when the cat unit or density changes.
      val base = remember(unit, density) {
        GrassBaseMath.layout(GrassBaseMath.unit(density.density, unit), TUFT_ASPECT)
      }
      val night = garden.night
      // A lambda, so the grass reads the current art's tuft overlays whenever it draws.
      val tufts = remember(garden) { { garden.art.overlays({ it.tuft }) } }
      val grassModifier = with(density) {
        Modifier
          .offset(
            (xPx + base.box.left).toDp(),
            (baseY + base.box.top).toDp(),
          )
          .size(
            (base.box.right - base.box.left).toDp(),
            (base.box.bottom - base.box.top).toDp(),
          )
          .testTag("garden-tuft")
      }
      GrassBase(
        base,
        night,
        tufts,
        grassModifier,
        // The grass only moves when the scene does.
        motion.takeIf { garden.moves },
        { face.pawsShown },
      )

      // The paws are composed after the grass so they sit above the tuft.
      SceneCatPaws(face, unit, Modifier.offset(boxX, boxY))
    }
  }
}

/**
 * The head fraction used when the theme's cat spot gives none.
 */
private const val DEFAULT_HEAD = 0.2f
/**
 * The cross-fade length used when the theme's slots give none.
 */
private const val DEFAULT_FADE_MS = 1200

// Aspect of the tuft art, passed to the grass layout.
private const val TUFT_ASPECT = 0.3330078f
