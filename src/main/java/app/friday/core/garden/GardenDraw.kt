package app.friday.core.garden

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import app.friday.core.config.GoalAccent
import kotlin.math.pow
import kotlin.math.roundToInt

/** Fixed density of 1, so label text measures the same on every device. */
private val PlateDensity = Density(1f, 1f)

private const val PENCIL_ALPHA = 0.35f
private const val PENCIL_WIDTH = 0.10f
private const val RING_ALPHA = 0.7f
/** Fractions of the ring's radius. */
private const val RING_WIDTH = 0.16f
private const val RING_DASH = 0.45f
private const val RING_GAP = 0.35f
private const val LABEL_ALPHA = 0.8f

private const val CHANNEL = 255f
private const val GAMMA = 2.2f

/**
 * Colour filter for the kit: per-channel gains from the tint, washed towards
 * mixTo by mix. Null when it would change nothing.
 */
fun kitFilter(light: KitLight): ColorFilter? {
    // Gains are the tint raised to 1/2.2, so a tint of 0.5 gives a gain of about 0.73. Without a
    // tint, all three gains are 1.
    val gain = light.tint?.map { it.toDouble().pow((1f / GAMMA).toDouble()).toFloat() }
        ?: listOf(1f, 1f, 1f)
    // The filter is skipped only when mix is at most 0 and every gain is exactly 1.
    if (light.mix <= 0f && gain.all { it == 1f }) return null
    val keep = 1f - light.mix
    val wash = light.mixTo
    // Colour-matrix offsets work on the 0..255 scale, so the wash components are multiplied by
    // CHANNEL. With mix 0.25 and a wash red of 1, red becomes red × gain × 0.75 + 63.75. Alpha
    // passes through unchanged.
    return ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
        gain[0] * keep, 0f, 0f, 0f, light.mix * wash.red * CHANNEL,
        0f, gain[1] * keep, 0f, 0f, light.mix * wash.green * CHANNEL,
        0f, 0f, gain[2] * keep, 0f, light.mix * wash.blue * CHANNEL,
        0f, 0f, 0f, 1f, 0f,
    )))
}

/**
 * The key joins the piece id with the colour's ARGB int.
 */
fun tintKey(piece: KitPiece, colour: Color) = piece.id + ":" + colour.toArgb()

fun goalColour(thing: RoomThing): Color? =
    GoalAccent.parse(thing.colour)?.let { Color(it.value) }

/** The image recoloured to the goal colour. */
fun recoloured(src: ImageBitmap, goal: Color): ImageBitmap {
    val bitmap = src.asAndroidBitmap()
    val w = bitmap.width
    val h = bitmap.height
    val pixels = IntArray(w * h)
    bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
    val recoloured = KitRecolor.recolor(pixels, goal)
    // The output is always ARGB_8888, whatever the source config was.
    return Bitmap.createBitmap(recoloured, w, h, Bitmap.Config.ARGB_8888).asImageBitmap()
}

/** Every (kit piece, colour) pair the spots need tinted. */
fun tintsWanted(spots: List<GardenSpot>): List<Pair<KitPiece, Color>> = spots
    .flatMap { spot ->
        val colour = goalColour(spot.thing) ?: return@flatMap emptyList()
        when (spot) {
            is GardenSpot.Pot -> listOf(KitPiece.Pot to colour)
            is GardenSpot.Jar -> listOf(KitPiece.Marble to colour)
            is GardenSpot.Sheet -> emptyList()
        }
    }
    .distinct()

fun measureLabels(
    pieces: List<GardenPiece>,
    measurer: TextMeasurer,
): Map<GardenPiece.Label, TextLayoutResult> {
    fun labels(piece: GardenPiece): List<GardenPiece> = when (piece) {
        is GardenPiece.Turned -> piece.pieces.flatMap { labels(it) }
        else -> listOf(piece)
    }
    // Layouts are measured at density 1, so their sizes are in plate units on every device.
    return pieces.flatMap(::labels).filterIsInstance<GardenPiece.Label>().associateWith { label ->
        measurer.measure(
            AnnotatedString(label.text),
            TextStyle(fontSize = label.size.sp, fontWeight = FontWeight.Bold),
            density = PlateDensity,
        )
    }
}

/**
 * Draws one planned piece. Turned pieces rotate their children as one unit
 * about (px, py); sprites and filled squares follow [player]'s motion.
 */
fun DrawScope.drawPiece(
    piece: GardenPiece,
    garden: GardenKit,
    c: ThingColours,
    labels: Map<GardenPiece.Label, TextLayoutResult>,
    player: ThingPlayer?,
): Unit = when (piece) {
    is GardenPiece.Sprite -> drawSprite(piece, garden, player)
    is GardenPiece.Stem -> drawLine(
        color = c.stem,
        start = Offset(piece.x, piece.bottom),
        end = Offset(piece.x, piece.top),
        strokeWidth = piece.width,
        cap = StrokeCap.Round,
    )
    is GardenPiece.Ring -> drawCircle(
        color = c.ring,
        radius = piece.r,
        center = Offset(piece.cx, piece.cy),
        alpha = RING_ALPHA,
        style = Stroke(
            width = piece.r * RING_WIDTH,
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(piece.r * RING_DASH, piece.r * RING_GAP), 0f,
            ),
        ),
    )
    is GardenPiece.Square -> drawSquare(piece, c, player)
    is GardenPiece.Label -> {
        // Labels without a measured layout are skipped. measureLabels flattens every level of
        // Turned.
        val text = labels[piece] ?: return
        drawText(
            text,
            c.pencil,
            topLeft = Offset(piece.cx - text.size.width / 2f, piece.cy - text.size.height / 2f),
            alpha = LABEL_ALPHA,
        )
    }
    is GardenPiece.Turned -> rotate(piece.turn, Offset(piece.px, piece.py)) {
        // Children draw inside the rotation, so nested Turned pieces add their turns together.
        piece.pieces.forEach { drawPiece(it, garden, c, labels, player) }
    }
}

private fun DrawScope.drawSprite(
    piece: GardenPiece.Sprite,
    garden: GardenKit,
    player: ThingPlayer?,
) {
    val colour = piece.goal?.let(::goalColour)
    // The tint lookup uses the same tintKey as the one built for tintsWanted. If no image is
    // found, nothing is drawn.
    val image = (if (colour != null) garden.tint(tintKey(piece.kit, colour)) else garden.kit[piece.kit])
        ?: return
    val box = piece.box
    val centre = Offset((box.left + box.right) / 2f, (box.top + box.bottom) / 2f)
    // Leaves pivot on a side edge of their box (the right one when flipped);
    // everything else on the centre.
    val pivot = if (piece.kit != KitPiece.Leaf) centre
    else if (piece.flip) Offset(box.right, centre.y) else Offset(box.left, centre.y)
    // Motion wraps the turn and flip, so it moves or scales the already turned and flipped image
    // about the motion pivot.
    moving(piece.motion, player, pivot, unit = box.width / MARBLE_UNITS) {
        // Turn and flip both pivot on the box centre.
        withTransform({
            if (piece.turn != 0f) rotate(piece.turn, centre)
            if (piece.flip) scale(-1f, 1f, centre)
        }) {
            drawImage(
                image,
                dstOffset = IntOffset(box.left.roundToInt(), box.top.roundToInt()),
                dstSize = IntSize(
                    box.width.roundToInt().coerceAtLeast(1),
                    box.height.roundToInt().coerceAtLeast(1),
                ),
                colorFilter = garden.filter,
                filterQuality = FilterQuality.Medium,
            )
        }
    }
}

/** Marble motion moves a sprite in steps of its box width divided by this. */
private const val MARBLE_UNITS = 5.8f

private fun DrawScope.drawSquare(
    piece: GardenPiece.Square,
    c: ThingColours,
    player: ThingPlayer?,
) {
    val box = piece.box
    // An unfilled square draws as an outline whose stroke is 10% of the box width, for example 2
    // for a box 20 wide.
    if (!piece.filled) {
        drawRect(
            color = c.pencil,
            topLeft = Offset(box.left, box.top),
            size = Size(box.width, box.height),
            alpha = PENCIL_ALPHA,
            style = Stroke(width = box.width * PENCIL_WIDTH),
        )
        return
    }
    val centre = Offset((box.left + box.right) / 2f, (box.top + box.bottom) / 2f)
    // Filled squares must carry a goal; a null goal throws IllegalStateException.
    val thing = checkNotNull(piece.goal)
    moving(piece.motion, player, centre, unit = 1f) {
        drawRect(
            color = c.goalUnlit(thing),
            topLeft = Offset(box.left, box.top),
            size = Size(box.width, box.height),
            blendMode = BlendMode.Multiply,
        )
    }
}

/**
 * Draws [block] under [key]'s motion from [player]: nothing while the key is
 * waiting, unchanged when there is no value, shifted down by value × [unit]
 * for marbles, otherwise scaled about [pivot] (and skipped at zero or below).
 */
private inline fun DrawScope.moving(
    key: MotionKey?,
    player: ThingPlayer?,
    pivot: Offset,
    unit: Float,
    block: DrawScope.() -> Unit,
) {
    val value = if (key == null || player == null) null else player.value(key)
    // Waiting is checked before the value, so a waiting key hides the block even when it has a
    // value.
    val parked = key != null && player != null && player.waiting(key)
    when {
        parked -> Unit // waiting: draw nothing
        value == null -> block()
        // Marbles slide instead of scaling.
        key?.part == MotionPart.Marble -> translate(top = value * unit) { block() }
        // A value of zero or below draws nothing at all.
        value > 0f -> scale(value, value, pivot) { block() }
        else -> Unit
    }
}
