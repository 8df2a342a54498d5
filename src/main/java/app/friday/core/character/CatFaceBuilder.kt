package app.friday.core.character

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser

/**
 * Builds the layered shapes of a cat face for [id]: optionally seated on a loaf with a tail, as a
 * chat frame when [chat] is set, and with a hand-drawn wobble when [doodle] is set.
 *
 * Every mark takes its colors from [CatColors]; the fur swaps to [CatColors.nightFur] under
 * [CatFaceId.Sleepy].
 */
internal class CatFaceBuilder(
    private val id: CatFaceId,
    private val seated: Boolean,
    private val chat: ChatParts? = null,
    private val doodle: Boolean = chat == null,
) {
    /**
     * This swap reaches the head, the whiskers' top stroke and the Angry fur patch. The seat loaf
     * and tail always use CatColors.fur.
     */
    private val fur = if (id == CatFaceId.Sleepy) CatColors.nightFur else CatColors.fur

    private var out = mutableListOf<CatShape>()

    /** Assembles the face's layers in paint order. */
    fun build(): CatFaceShapes {
        // getValue throws NoSuchElementException for a face missing from EARS. A chat's own ears
        // take priority over the pose's.
        val ears = EARS.getValue(chat?.ears ?: id)
        val lx = ears.lx
        val ly = ears.ly
        val rx = ears.rx
        val ry = ears.ry

        val frame = part {
            if (seated) seat()
            // A seated head stops at 104, where the loaf starting at 96 overlaps it. An unseated
            // head runs to 200, and a chat head closes its own chin at 118.
            val head = if (chat != null) chinHead(ears) else head(ears, if (seated) 104f else 200f)
            filled(path(head), fur, width = HEAD_STROKE)
            // Each inner ear line runs from about the midpoint of the outer ear edge toward the
            // tip. For Happy (20,6 / 100,6) the left line goes from (21.5, 22) to (26, 16) and the
            // right from (98.5, 22) to (94, 16).
            line(
                path(
                    "M${(lx + 15f) / 2 + 4} ${(ly + 34f) / 2 + 2} L${lx + 6} ${ly + 10} " +
                        "M${(rx + 105f) / 2 - 4} ${(ry + 34f) / 2 + 2} L${rx - 6} ${ry + 10}"
                ),
                CatColors.pink,
                width = 3.0f,
            )
            // Each whisker is stroked twice on one shared path: a 4.4 ink stroke, then a 1.6 fur
            // stroke on top. This leaves a fur line edged in graphite, so the order must stay ink
            // first.
            shaped(path("M12 66 l-14 -3 M12 73 l-14 3 M108 66 l14 -3 M108 73 l14 3")).let {
                out += CatShape(it, CatColors.ink, Stroke(width = 4.4f, cap = StrokeCap.Round))
                out += CatShape(it, fur, Stroke(width = 1.6f, cap = StrokeCap.Round))
            }
        }

        val eyes = part { eyeParts() }
        val extra = part { extraParts() }
        val played = part {
            // In chat mode the arrival art is drawn statically into extras instead, and the
            // arrival is None.
            if (chat == null) arrivalArt(id) // the built face plays its own; chat frames have none
        }

        val features = part {
            // nose — the same on every face
            filled(path("M56.5 63 H63.5 L60 66.5 Z"), CatColors.pink, width = 1.6f)
            // a chat yawn replaces the mouth
            if (chat?.yawn == true) yawn() else mouth(chat?.mouth ?: id)
        }

        val bounds = eyeBounds(eyes)
        return CatFaceShapes(
            frame = frame,
            eyes = eyes,
            eyesCenterX = bounds.center.x,
            eyesCenterY = bounds.center.y,
            extra = extra,
            arrival = played,
            arrivalKind = arrivalKind(),
            arrivalOriginX = BUBBLE_ORIGIN_X,
            arrivalOriginY = BUBBLE_ORIGIN_Y,
            features = features,
            front = if (seated) part { seatPaws() } else emptyList(),
        )
    }

    /** Collects the shapes added inside [block] into their own list instead of the current one. */
    private fun part(block: () -> Unit): List<CatShape> {
        // Swapping in a fresh list and restoring the saved one afterwards lets each layer collect
        // only its own shapes, and it also keeps nested part calls from mixing into the outer
        // list.
        val saved = out
        out = mutableListOf()
        block()
        val part = out
        out = saved
        return part
    }

    /** Parses one feature's SVG path data. */
    private fun path(d: String): Path = PathParser().parsePathString(d).toPath()

    /** An ellipse centred at ([cx], [cy]) with radii [rx] and [ry]. */
    private fun oval(cx: Float, cy: Float, rx: Float, ry: Float): Path =
        Path().apply { addOval(Rect(cx - rx, cy - ry, cx + rx, cy + ry)) }

    /** Applies the hand-drawn wobble when [doodle] is set. */
    private fun shaped(path: Path): Path = if (doodle) path.wobble(1) else path

    /**
     * Every shape added through here gets the wobble when doodle is set.
     */
    private fun add(path: Path, color: Color, style: DrawStyle) {
        out += CatShape(shaped(path), color, style)
    }

    private fun fill(path: Path, color: Color) = add(path, color, Fill)

    private fun line(path: Path, color: Color, width: Float = 3.2f) =
        add(path, color, Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round))

    /** A hand-drawn filled mark: fill plus graphite outline, at [width]. */
    private fun filled(path: Path, color: Color, width: Float) {
        // The path is shaped once and reused, so the graphite outline traces exactly the same path
        // as the fill beneath it.
        val p = shaped(path)
        out += CatShape(p, color, Fill)
        out += CatShape(p, CatColors.ink, Stroke(width = width, join = StrokeJoin.Round))
    }

    /** A hand-drawn eye: graphite pool, white glint — used when [eyeParts] drifts the eyes. */
    private fun dot(cx: Float, cy: Float, dx: Float = 0f, dy: Float = 0f) {
        // The glint sits 1.8 right and 2.2 up from the pool's centre.
        fill(oval(cx + dx, cy + dy, 5f, 6f), CatColors.ink)
        fill(oval(cx + dx + 1.8f, cy + dy - 2.2f, 1.6f, 1.6f), CatColors.white)
    }

    private fun seat() {
        // The tail is always wobbled, even when doodle is off.
        val tail = path(SEAT_TAIL).wobble(1)
        // Like the whiskers, the tail is a tube: the 17-wide ink stroke goes under the 10-wide fur
        // stroke.
        out += CatShape(tail, CatColors.ink, Stroke(width = TUBE_INK, cap = StrokeCap.Round))
        out += CatShape(tail, CatColors.fur, Stroke(width = TUBE_FUR, cap = StrokeCap.Round))
        val loaf = Path().apply { // the whole loaf is one closed mass
            addRoundRect(RoundRect(LOAF_LEFT, LOAF_TOP, LOAF_RIGHT, LOAF_BOTTOM, LOAF_RADIUS, LOAF_RADIUS))
        }
        filled(loaf, CatColors.fur, HEAD_STROKE)
    }

    private fun seatPaws() = SEAT_PAW_XS.forEach { x ->
        filled(oval(x, SEAT_PAW_Y, 15f, 9.2f), CatColors.fur, width = 3.2f)
        // The toe marks run from 143 to 148, starting on the loaf's bottom edge.
        line(path("M${x - 5} 143 v5 M${x + 5} 143 v5"), CatColors.ink, width = 2.4f)
    }

    /** The pose's own eyes, the chat's eyes, or plain dots drifted by the chat's offset. */
    private fun eyeParts() {
        when {
            chat == null -> eyes(id)
            // Dots are used only when the chat gives no eyes; they are drifted by its dx and dy.
            chat.eyes != null -> eyes(chat.eyes)
            else -> EYE_XS.forEach { x -> dot(x, 58f, chat.dx, chat.dy) }
        }
    }

    /** The pose's accessory, and in chat mode the accessory's arrival art as well. */
    private fun extraParts() {
        val of = if (chat == null) id else chat.extras
        if (of != null) extras(of)
        // When chat.extras is null, nothing is drawn here, because arrivalArt ignores null.
        if (chat != null) arrivalArt(of)
    }

    /** The arrival played by the built face; chat frames have none. */
    private fun arrivalKind(): CatArrival = when {
        chat != null -> CatArrival.None
        id == CatFaceId.Proud -> CatArrival.Shades
        id == CatFaceId.Sleepy -> CatArrival.Bubble
        else -> CatArrival.None
    }

    private fun arrivalArt(face: CatFaceId?) {
        when (face) {
            CatFaceId.Proud -> shades()
            CatFaceId.Sleepy -> bubble()
            else -> {}
        }
    }

    private fun extras(face: CatFaceId) = when (face) {
        CatFaceId.Happy -> line(path("M26 70 l4 -6 M31 70 l4 -6 M36 70 l4 -6 M80 70 l4 -6 M85 70 l4 -6 M90 70 l4 -6"), CatColors.pink, width = 2.5f)
        CatFaceId.Focused -> line(path("M33 51 H50 M70 51 H87"), CatColors.ink, width = 3.4f)
        CatFaceId.Worried -> filled(
            path("M106 34 C102 42 100 46 104 49 C108 52 112 47 110 43 C109 40 107 37 106 34 Z"),
            CatColors.tear, width = 2.2f,
        )
        CatFaceId.Angry -> vein(100f, 24f, 0.8f)
        CatFaceId.Sad -> line(path("M84 69 C85 76 84 84 86 92"), CatColors.tear, width = 4f)
        // These two poses draw their marks through arrivalArt, never as extras.
        CatFaceId.Proud, CatFaceId.Sleepy -> {} // plays on arrival instead
    }

    /** The union of the eye shapes' bounds; fails when no eye was drawn. */
    private fun eyeBounds(eyes: List<CatShape>): Rect {
        var bounds: Rect? = null
        for (shape in eyes) {
            val b = shape.path.getBounds()
            bounds = bounds?.let {
                Rect(minOf(it.left, b.left), minOf(it.top, b.top), maxOf(it.right, b.right), maxOf(it.bottom, b.bottom))
            } ?: b
        }
        // Throws IllegalStateException when the list is empty. Every branch of eyes and eyeParts
        // draws at least one shape, so this fails only if a branch is changed to draw nothing.
        return checkNotNull(bounds)
    }

    /** Draws the eyes for [face]'s expression, lids and brows included. */
    private fun eyes(face: CatFaceId) = when (face) {
        CatFaceId.Happy, CatFaceId.Proud -> {
            dot(42f, 58f)
            dot(78f, 58f)
        }
        CatFaceId.Sleepy -> line(path("M34 58 Q42 64 50 58 M70 58 Q78 64 86 58"), CatColors.ink, width = 3.2f)
        CatFaceId.Focused -> {
            dot(42f, 58f, dx = -3f, dy = 3f)
            dot(78f, 58f, dx = -3f, dy = 3f)
        }
        CatFaceId.Sad -> EYE_XS.forEach { x ->
            fill(oval(x, 58f, 9.5f, 9.5f), CatColors.ink)
            fill(oval(x + 3.5f, 54.5f, 3.4f, 3.4f), CatColors.white)
            fill(oval(x - 3f, 61.5f, 1.6f, 1.6f), CatColors.white)
            line(
                path("M${x - 9} 64 Q$x 71 ${x + 9} 64"),
                CatColors.tear, width = 4f,
            )
        }
        CatFaceId.Worried -> EYE_XS.forEach { x ->
            filled(oval(x, 58f, 9.5f, 6.5f), CatColors.white, width = 3f)
            fill(oval(x - 5f, 59f, 2.8f, 2.8f), CatColors.ink)
            line(path("M${x - 10} 55 H${x + 10}"), CatColors.ink, width = 3f)
        }
        CatFaceId.Angry -> listOf(42f to 1, 78f to -1).forEach { (x, slope) ->
            fill(oval(x, 59f, 5f, 6f), CatColors.ink)
            fill(oval(x + 1.6f, 57f, 1.4f, 1.4f), CatColors.white)
            val low = 59.5f
            val high = 50f
            // fur covers the top of the eye down to a slanted edge, with the brow drawn along it
            val (left, right) = if (slope > 0) high to low else low to high
            // The fur patch must come after the eye so it covers the eye's top. For x = 42 its
            // corners are (32,50), (52,59.5), (52,44) and (32,44), so the edge slants down toward
            // the nose. The right eye mirrors it.
            fill(path("M${x - 10} $left L${x + 10} $right L${x + 10} 44 L${x - 10} 44 Z"), fur)
            // The brow starts at 51 rather than 50, so it sits just inside the patch's slanted
            // edge.
            val (lineLeft, lineRight) = if (slope > 0) 51f to low else low to 51f
            line(path("M${x - 9} $lineLeft L${x + 9} $lineRight"), CatColors.ink, width = 3.6f)
        }
    }

    private fun mouth(face: CatFaceId) {
        val ink = CatColors.ink
        when (face) {
            CatFaceId.Happy -> line(path("M52 69 Q56 75 60 69 Q64 75 68 69"), ink)
            CatFaceId.Focused -> line(path("M55 71 H65"), ink)
            CatFaceId.Sad -> line(path("M53 74 Q56 70 60 73 Q64 70 67 74"), ink)
            CatFaceId.Worried -> line(path("M52 72 Q56 68 60 72 Q64 76 68 72"), ink)
            CatFaceId.Angry -> line(path("M51 74 Q60 67 69 74"), ink, width = 3.4f)
            CatFaceId.Proud -> line(path("M50 70 Q61 77 71 65"), ink)
            CatFaceId.Sleepy -> line(path("M55 70 Q57.5 73 60 70 Q62.5 73 65 70"), ink, width = 2.8f)
        }
    }

    /** The yawn: a dark oval and a tongue, replacing the mouth. */
    private fun yawn() {
        fill(oval(60f, 74f, 5f, 6.5f), CatColors.ink)
        fill(oval(60f, 77.5f, 3f, 2.2f), CatColors.pink)
    }

    /** The anger vein: four round bends around (cx, cy), each scaled by [s]. */
    private fun vein(cx: Float, cy: Float, s: Float) {
        // With s = 0.8, a = 7.2 and b = 2.4. Each of the four bends curves from an arm end toward
        // the centre, like a cross with its middle left open.
        val a = 9f * s
        val b = 3f * s
        val d = "M${cx - a} ${cy - b} Q${cx - b} ${cy - b} ${cx - b} ${cy - a} " +
            "M${cx + a} ${cy - b} Q${cx + b} ${cy - b} ${cx + b} ${cy - a} " +
            "M${cx - a} ${cy + b} Q${cx - b} ${cy + b} ${cx - b} ${cy + a} " +
            "M${cx + a} ${cy + b} Q${cx + b} ${cy + b} ${cx + b} ${cy + a}"
        line(path(d), CatColors.vein, width = 3.4f)
    }

    /** The sleepy bubble: a filled disc at 70,68 with a graphite outline. */
    private fun bubble() {
        // The disc is shaped once, so its fill and outline share one path.
        val disc = shaped(oval(70f, 68f, 6f, 6f))
        out += CatShape(disc, CatColors.bubble, Fill)
        out += CatShape(disc, CatColors.ink, Stroke(width = 2f, join = StrokeJoin.Round))
    }

    /** The shades: a pixel lens bar with a small white square glint on each lens. */
    private fun shades() {
        fill(
            path(
                "M18 49 H104 V53 H100 V63 H96 V67 H68 V63 H64 V57 H56 V63 H52 V67 H24 V63 H20 V53 H18 Z",
            ),
            CatColors.shades,
        )
        listOf(28f to 55f, 32f to 59f, 72f to 55f, 76f to 59f).forEach { (x, y) ->
            fill(path("M$x $y h4 v4 h-4 Z"), CatColors.white)
        }
    }

    private companion object {
        /** Outline width of the head and the seat loaf. */
        const val HEAD_STROKE = 4f
        /** The seat paws' oval centres. */
        val SEAT_PAW_XS = listOf(37f, 85f)
        const val SEAT_PAW_Y = 141f
        /** The seat loaf's rounded block. */
        const val LOAF_LEFT = -4f
        const val LOAF_TOP = 96f
        const val LOAF_RIGHT = 126f
        const val LOAF_BOTTOM = 143f
        const val LOAF_RADIUS = 23f
        /** The seat tail's path and its tube: graphite under fur. */
        const val SEAT_TAIL = "M122 121 C143 130 147 165 137 193"
        const val TUBE_INK = 17f
        const val TUBE_FUR = 10f
        /** The bubble's animation origin. */
        const val BUBBLE_ORIGIN_X = 67.6f
        const val BUBBLE_ORIGIN_Y = 65.6f

        /** The chat frame's head: ears, cheeks, and a closed chin. */
        fun chinHead(e: Ears) = "M8 100 C4 74 8 52 15 34 L${e.lx} ${e.ly} L44 24 C54 21 66 21 " +
            "76 24 L${e.rx} ${e.ry} L105 34 C112 52 116 74 112 100 C110 112 92 118 60 118 C28 118 " +
            "10 112 8 100 Z"

        /** One closed head mass from the pose's own ear pair down to [bottom]. */
        fun head(e: Ears, bottom: Float) = "M8 100 C4 74 8 52 15 34 L${e.lx} ${e.ly} L44 24 " +
            "C54 21 66 21 76 24 L${e.rx} ${e.ry} L105 34 C112 52 116 74 112 100 L112 $bottom " +
            "L8 $bottom Z"
        val EARS = mapOf(
            CatFaceId.Happy to Ears(20f, 6f, 100f, 6f),
            CatFaceId.Focused to Ears(22f, 4f, 98f, 4f),
            CatFaceId.Worried to Ears(16f, 8f, 108f, 18f),
            CatFaceId.Angry to Ears(6f, 22f, 114f, 22f),
            CatFaceId.Proud to Ears(20f, 4f, 100f, 4f),
            CatFaceId.Sad to Ears(6f, 28f, 114f, 28f),
            CatFaceId.Sleepy to Ears(12f, 16f, 108f, 16f),
        )
        val EYE_XS = listOf(42f, 78f)
    }
}
