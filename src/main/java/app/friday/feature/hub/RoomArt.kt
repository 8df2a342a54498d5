package app.friday.feature.hub

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.PathParser
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// Builds drawing ops from plain SVG path strings.
//
// Every path is moved down by the scene shift, except for paths recorded inside atTop.
class RoomArt(private val c: RoomColors) {
    private val ops = mutableListOf<RoomOp>()
    private var shift = SCENE_SHIFT

    /**
     * Translates the parsed path in place; a zero shift skips it, so atTop paths keep their plain
     * SVG coordinates.
     */
    private fun path(d: String) = PathParser().parsePathString(d).toPath().also { if (shift != 0f) it.translate(Offset(0f, shift)) }

    // Run a block with the shift disabled, restoring it afterwards.
    private fun atTop(block: () -> Unit) {
        val keep = shift
        shift = 0f
        // finally restores the saved shift even if the block throws, and a nested atTop returns to
        // the outer value.
        try { block() } finally { shift = keep }
    }

    internal fun fill(d: String, color: Color, alpha: Float = 1f) { ops += RoomOp.FillPath(path(d), color, alpha) }
    internal fun stroke(d: String, color: Color, width: Float, alpha: Float = 1f, dash: FloatArray? = null, cap: StrokeCap = StrokeCap.Round) { ops += RoomOp.StrokePath(path(d), color, width, alpha, dash, cap) }

    internal fun rect(x: Float, y: Float, w: Float, h: Float, r: Float, color: Color, alpha: Float = 1f) { fill(rectPath(x, y, w, h, r), color, alpha) }

    // A rectangle path; with a non-zero radius the corners are drawn as arcs.
    internal fun rectPath(x: Float, y: Float, w: Float, h: Float, r: Float): String {
        // Square corners take a plain path, so no zero-radius arcs are emitted. Example: rect(52f,
        // 104f, 160f, 30f, 0f) gives M52.0 104.0h160.0v30.0h-160.0z.
        if (r == 0f) return "M${x} ${y}h${w}v${h}h${-w}z"
        // Needs 2r no larger than w and h, or the straight runs turn negative. Example: w 94, h 6,
        // r 2 gives runs of 90 and 2.
        return roundRect(x, y, w, h, r)
    }

    // Start just right of the top-left corner -> along the top -> clockwise around the four arcs. Each `a`
    // segment is radius, radius, rotation 0, large-arc 0, sweep 1, then the endpoint offset.
    private fun roundRect(x: Float, y: Float, w: Float, h: Float, r: Float) =
        "M${x + r} ${y}h${w - 2 * r}" +
            "a$r $r 0 0 1 $r $r" +
            "v${h - 2 * r}" +
            "a$r $r 0 0 1 ${-r} $r" +
            "h${-(w - 2 * r)}" +
            "a$r $r 0 0 1 ${-r} ${-r}" +
            "v${-(h - 2 * r)}" +
            "a$r $r 0 0 1 $r ${-r}z"

    // An ellipse with independent x/y radii, drawn as two half arcs from the left edge.
    internal fun ellipsePath(cx: Float, cy: Float, rx: Float, ry: Float): String {
        // A single arc back to its own start draws nothing, so two halves meet at the right edge.
        // Example: cx 100, rx 44 starts at x 56, turns at 144.
        return "M${cx - rx} ${cy}a$rx $ry 0 1 0 ${2 * rx} 0a$rx $ry 0 1 0 ${-2 * rx} 0z"
    }

    internal fun ellipse(cx: Float, cy: Float, rx: Float, ry: Float, color: Color, alpha: Float = 1f) { fill(ellipsePath(cx, cy, rx, ry), color, alpha) }

    internal fun circle(cx: Float, cy: Float, r: Float, color: Color, alpha: Float = 1f) = ellipse(cx, cy, r, r, color, alpha)

    // Push one prebuilt op into the current list.
    internal fun add(op: RoomOp) { ops += op }

    // Records the block's ops on their own and returns them, leaving the earlier ops in place.
    internal fun group(block: () -> Unit): List<RoomOp> {
        // Copies the outer ops first because clear() would drop them; the shift is left untouched.
        val outer = ops.toList()
        ops.clear()
        block()
        val inner = ops.toList()
        ops.clear()
        ops += outer
        return inner
    }

    // Run a block with paths recorded without the scene shift.
    internal fun things(block: () -> Unit) = atTop(block)

    // Returns the recorded ops, then clears them.
    fun take(): List<RoomOp> = ops.toList().also { ops.clear() }

    // Window: sky pane, the given inside content, then the cross bars and the sill.
    fun window(inside: () -> Unit) = atTop {
        // Window and its inside content are recorded without the scene shift, at fixed
        // coordinates.
        rect(172f, 14f, 82f, 66f, 5f, c.sky)
        inside()
        stroke("M213 14V80M172 47H254", c.wall, 3f)
        rect(166f, 80f, 94f, 6f, 2f, c.wood)
    }

    fun sun(x: Float, y: Float, r: Float) = circle(x, y, r, c.prop("sun"))
    fun sunrise() { fill("M191 80a22 22 0 0 1 44 0z", c.prop("sun")) }
    /**
     * The sky-coloured second circle covers part of the first, leaving a crescent, so it must come
     * second.
     */
    fun moon(x: Float, y: Float) { circle(x, y, 11f, c.prop("moon")); circle(x + 6f, y - 4f, 10f, c.sky) }
    fun stars() { circle(184f, 26f, 1.3f, c.ink); circle(198f, 66f, 1.2f, c.ink); circle(246f, 70f, 1.3f, c.ink) }

    fun plant(x: Float = 28f) {
        rect(x, 116f, 18f, 18f, 0f, c.prop("pot"))
        fill("M${x + 9f} 116q-11-15 0-28q11 13 0 28z", c.prop("leaf"))
    }

    fun bedBack(cx: Float, cy: Float) {
        ellipse(cx, cy, 44f, 11f, c.prop("bedRim"))
        ellipse(cx, cy + 1f, 35f, 7f, c.prop("bedInner"))
    }

    fun blanket(cx: Float, top: Float, color: Color) {
        fill("M${cx - 50f} 134C${cx - 50f} ${top + 6f} ${cx - 30f} $top ${cx} ${top}C${cx + 30f} $top ${cx + 50f} ${top + 6f} ${cx + 50f} 134z", color)
        stroke("M${cx - 36f} ${top + 9f}Q$cx ${top + 3f} ${cx + 36f} ${top + 9f}", Color.White, 3f, 0.35f)
    }

    fun desk() {
        rect(52f, 104f, 160f, 30f, 0f, c.woodDark)
        rect(44f, 100f, 176f, 7f, 2f, c.wood)
        rect(60f, 112f, 44f, 8f, 2f, c.wood)
    }
    fun laptop(x: Float, y: Float) {
        rect(x, y, 66f, 40f, 3f, c.prop("laptop"))
        circle(x + 33f, y + 20f, 4f, c.prop("laptopMark"))
    }
    fun mug(x: Float) { rect(x, 88f, 11f, 12f, 2f, c.prop("mug")); stroke("M${x + 11f} 91q5 2 0 6", c.prop("mug"), 2f) }
    fun cup(x: Float) { rect(x, 121f, 13f, 13f, 2f, c.prop("mug")); stroke("M${x + 13f} 124q6 2 0 7", c.prop("mug"), 2f); stroke("M${x + 4f} 116q2-3 0-6M${x + 9f} 116q2-3 0-6", c.prop("line"), 1.2f, 0.7f) }

    fun clock(x: Float, y: Float) {
        circle(x, y, 13f, c.prop("clockInk"))
        circle(x, y, 11.4f, c.prop("clockFace"))
        stroke("M$x ${y}V${y - 8f}M$x ${y}h6", c.prop("clockInk"), 1.8f)
    }

    // Timer ring: a full track, then the `left` fraction drawn over it.
    fun timer(x: Float, y: Float, left: Float) = atTop {
        circle(x, y, 16f, c.prop("clockFace"))
        val track = arc(x, y, 13f, 1f)
        // The floor of 0.02 keeps a visible sliver when the time is up.
        val remaining = arc(x, y, 13f, left.coerceIn(0.02f, 1f))
        stroke(track, c.wall, 4f)
        stroke(remaining, c.prop("sun"), 4f)
    }

    // Convert a clock fraction into an `A` segment from 12 o'clock clockwise. The large-arc flag and the
    // endpoint are both computed, so a timer above 50% truly paints more than a semicircle.
    private fun arc(cx: Float, cy: Float, r: Float, fraction: Float): String {
        // Capped below 1 so a full ring does not end on its own start and vanish. Subtracting PI/2
        // puts 0 at 12 o'clock; with y down, 0.25 lands at (cx + r, cy).
        val angle = fraction.coerceAtMost(0.999f) * 2 * PI - PI / 2
        val end = Offset(cx + cos(angle).toFloat() * r, cy + sin(angle).toFloat() * r)
        // Past half a turn the longer of the two possible arcs is needed.
        val large = if (fraction > 0.5f) 1 else 0
        return "M$cx ${cy - r}A$r $r 0 $large 1 ${end.x} ${end.y}"
    }

    fun floorLamp(x: Float, on: Boolean) {
        stroke("M${x} 134V96", c.prop("lampPole"), 2.4f)
        fill("M${x - 12f} 96h24l-5-13h-14z", c.prop(if (on) "lampOn" else "lampOff"))
        if (on) fill("M${x - 11f} 96l-12 38h46l-12-38z", c.prop("lampOn").copy(alpha = 0.18f))
    }

    fun checklist() {
        rect(160f, 72f, 34f, 28f, 2f, c.prop("paper"))
        stroke("M165 79l2 2 4-4M165 87l2 2 4-4M165 95l2 2 4-4", c.prop("tick"), 1.8f)
        stroke("M175 79h14M175 87h12M175 95h14", c.prop("line"), 1.6f)
    }

    // Confetti squares: position and colour key for each.
    fun confetti() = listOf(
        Triple(70f, 86f, "confetti1"), Triple(78f, 64f, "confetti2"),
        Triple(146f, 62f, "confetti3"), Triple(166f, 84f, "confetti4"),
        Triple(86f, 104f, "sun"), Triple(160f, 102f, "confetti1"),
        Triple(116f, 44f, "sun"),
    ).forEach { (x, y, id) -> rect(x, y, 6f, 6f, 1f, c.prop(id)) }

    // Two zig-zag sleep marks.
    fun zz() {
        stroke("M160 66h6l-6 7h6M168 54h8l-8 9h8", c.ink, 1.4f, 0.7f)
    }
}

// Vertical offset applied to every scene path outside atTop.
const val SCENE_SHIFT = 74f
