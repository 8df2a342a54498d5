package app.friday.feature.hub

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import app.friday.core.config.GoalAccent
import app.friday.core.garden.MotionKey
import app.friday.core.garden.MotionPart
import app.friday.core.garden.RoomThing
import app.friday.core.garden.ThingSpot
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

// The room's things: plants on the sill and floor, marble jars on the shelf and
// square-grid sheets on the wall. Each is drawn in its goal colour with pencil
// outlines, and a blend toward the night ink handles the dimmed room.

private const val FLOOR_Y = 208f
private const val NIGHT_MIX = 0.38f
private const val SHELF_Y = 116f
private const val SILL_Y = 80f
private val NightInk = Color(0xFF15161E)

/** Mixes this colour toward the night ink when the room is dimmed. */
fun Color.dimmed(dim: Boolean): Color {
    if (!dim) return this
    // Each channel moves 38% of the way toward the night ink; alpha is kept.
    val t = NIGHT_MIX
    return Color(
        red = red + (NightInk.red - red) * t,
        green = green + (NightInk.green - green) * t,
        blue = blue + (NightInk.blue - blue) * t,
        alpha = alpha,
    )
}

/**
 * Draws [spots] into the room's things layer. The shelf is drawn once, up to the
 * first shelf spot's [ThingSpot.Shelf.shelfEnd], then each spot draws its object.
 */
fun RoomArt.things(spots: List<ThingSpot>, c: RoomColors) = things {
    // Only the first shelf spot's shelfEnd sizes the shelf; with no shelf spots no shelf is drawn.
    spots.filterIsInstance<ThingSpot.Shelf>().firstOrNull()?.let { shelf(it.shelfEnd, c) }
    for (spot in spots) {
        when (spot) {
            is ThingSpot.Floor -> {
                // Floor plants are drawn at the sill baseline, then moved down by FLOOR_Y - SILL_Y
                // = 128 and scaled 1.8 about (x, SILL_Y).
                val inner = group { plant(spot.x, spot.thing, c) }
                // Floor plants reuse the sill drawing, shifted down to the floor and enlarged.
                add(RoomOp.Placed(0f, FLOOR_Y - SILL_Y, 1.8f, Offset(spot.x, SILL_Y), inner))
            }
            is ThingSpot.Sill -> {
                val inner = group { plant(spot.x, spot.thing, c) }
                add(RoomOp.Placed(0f, 0f, spot.scale, Offset(spot.x, SILL_Y), inner))
            }
            is ThingSpot.Shelf -> {
                val inner = group { jar(spot.x, spot.thing, c) }
                add(RoomOp.Placed(0f, 0f, spot.scale, Offset(spot.x, SHELF_Y), inner))
            }
            is ThingSpot.Wall -> sheet(spot.x, spot.y, spot.thing, c, spot.narrow)
        }
    }
}

/** The goal's own colour, dimmed along with the things layer. */
private fun RoomColors.goal(thing: RoomThing): Color =
    (GoalAccent.parse(thing.colour)?.let { Color(it.value) }
        ?: goalFallback()).dimmed(thingsDim)

/** Pencil colour: the plain [ink] when the things are dimmed, otherwise the clock's ink. */
private fun RoomColors.pencil(): Color = if (thingsDim) ink else prop("clockInk")

/** The wall shelf the jars sit on. */
private fun RoomArt.shelf(end: Float, c: RoomColors) {
    rect(12f, SHELF_Y, end - 12f, 5f, 1.5f, c.wood)
    stroke("M24 ${SHELF_Y + 5}l5 9M${end - 12f} ${SHELF_Y + 5}l-5 9", c.woodDark, 2.6f, cap = StrokeCap.Butt)
}

/** A draw-in plant (floor or sill): pot then leaves grown bottom-up. */
private fun RoomArt.plant(cx: Float, thing: RoomThing, c: RoomColors) {
    val n = thing.units
    val pot = c.goal(thing)
    val leaf = c.thing("leaf")
    val base = SILL_Y
    val top = base - 10f
    // Pot.
    fill("M${cx - 6.5f} ${top}H${cx + 6.5f}L${cx + 5} ${base}H${cx - 5}Z", pot)
    rect(cx - 7.4f, top - 2f, 14.8f, 2.8f, 1f, pot)
    // Returning here skips the flower too, so a reached thing with zero units shows only the
    // sprout.
    if (n == 0) {
        // No units yet: a bare sprout with two tiny leaves.
        stroke("M$cx ${top - 1}v-4", leaf, 1.2f)
        leafAt(cx - 2.3f, top - 5f, 2.4f, 1.1f, -25f, leaf)
        leafAt(cx + 2.3f, top - 5.3f, 2.4f, 1.1f, 25f, leaf)
        return
    }
    // Stem grows with each leaf; leaves alternate up the stem.
    val height = 6f + n * 1.5f
    val tip = top - 1f - height
    stroke("M$cx ${top - 1}V$tip", leaf, 1.3f)
    for (k in 0 until n) {
        // Even leaves go left and odd leaves go right, so the first leaf is on the left.
        val side = if (k % 2 == 1) 1 else -1
        // Leaves are spaced evenly along the stem: for n = 4, height 12 and spacing 2.25, so y
        // runs 66.8, 64.55, 62.3, 60.05 above a base of 80.
        val y = top - 3.2f - k * ((height - 3f) / n)
        // Leaves shrink from full size at k = 0 to 0.68 at k = n - 1; max(n - 1, 1) keeps a single
        // leaf from dividing by zero.
        val grow = 1f - k.toFloat() / max(n - 1, 1) * 0.32f
        val x = cx + side * 3.4f * grow
        val one = group { leafAt(x, y, 3.7f * grow, 1.7f * grow, side * -30f, leaf) }
        add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Leaf, k), Offset(cx, y), one))
    }
    if (thing.reached) {
        val flower = group {
            // A flower opens at the tip.
            for (a in listOf(0, 72, 144, 216, 288)) {
                // Five petals are placed 72° apart; sin is used for x and cos is subtracted from
                // y, so 0° points straight up.
                val ang = a * PI.toFloat() / 180f
                circle(cx + sin(ang) * 2.3f, tip - 1f - cos(ang) * 2.3f, 1.9f, c.thing("clockFace"))
            }
            circle(cx, tip - 1f, 1.3f, c.thing("sun"))
        }
        // Each thing has a single Pop part with index 0, whether it is a flower, lid or star.
        add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Pop, 0), Offset(cx, tip - 1f), flower))
    }
}

private fun RoomArt.leafAt(x: Float, y: Float, rx: Float, ry: Float, turn: Float, color: Color) {
    val leaf = group { ellipse(x, y, rx, ry, color) }
    add(RoomOp.Turned(turn, Offset(x, y), leaf))
}

/** A marble jar on the shelf: square jar, grid of slots, marbles roll in. */
private fun RoomArt.jar(cx: Float, thing: RoomThing, c: RoomColors) {
    val w = 31f
    val h = 30f
    val base = SHELF_Y
    val top = base - h
    val ink = c.pencil()
    val marble = c.goal(thing)
    rect(cx - w / 2, top, w, h, 5f, Color.White, if (c.thingsDim) 0.08f else 0.50f)
    // Marble slots: a drawn 4-wide grid.
    repeat(thing.cells) { k ->
        val col = k % 4
        val row = k / 4
        // The four columns sit at cx -9.9, -3.3, +3.3 and +9.9, centred in the jar; rows stack
        // upward from the base.
        val x = (cx - 9.9f) + col * 6.6f
        val y = base - 4.6f - row * 6.3f
        // The first units slots are filled and the rest get dashed outlines; units beyond cells
        // are not drawn.
        if (k < thing.units) {
            val one = group {
                circle(x, y, 2.9f, marble)
                circle(x - 0.9f, y - 0.9f, 0.8f, Color.White, 0.45f)
            }
            add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Marble, k), Offset(x, y), one))
        } else {
            stroke(ellipsePath(x, y, 2.6f, 2.6f), ink, 0.5f, 0.38f, floatArrayOf(1f, 0.9f), StrokeCap.Butt)
        }
    }
    // Glass outline + rim, and a small glint.
    stroke(rectPath(cx - w / 2, top, w, h, 5f), ink, 1.1f, 0.7f)
    stroke(rectPath(cx - 11f, top - 3f, 22f, 3.6f, 1.2f), ink, 1f, 0.7f)
    stroke(
        "M${cx - 11.5f} ${top + 4}v8", Color.White, 1.4f,
        if (c.thingsDim) 0.12f else 0.60f,
    )
    if (thing.reached) {
        // The lid sits on top once the goal is reached.
        val lid = group {
            rect(cx - 12.5f, top - 7.5f, 25f, 5.5f, 1.8f, c.wood)
            rect(cx - 3f, top - 10f, 6f, 3f, 1.2f, c.wood)
        }
        add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Pop, 0), Offset(cx, top - 2f), lid))
    }
}

/** A taped square-grid sheet that grows on the wall. */
private fun RoomArt.sheet(x0: Float, y0: Float, thing: RoomThing, c: RoomColors, narrow: Boolean) {
    val ink = c.pencil()
    val paper = c.thing("paper").dimmed(c.thingsDim)
    val square = c.goal(thing)
    val cs = if (narrow) 2.4f else 2.8f
    // Ten columns plus a margin of 3 on each side give a width of 34, or 30 when narrow.
    val w = 10f * cs + 6f
    // This is a ceiling division by 10 columns, so 25 cells give 3 rows and 0 cells give 0 rows.
    val rows = (thing.cells + 9) / 10
    // 12 leaves a header for the target label and 3 is the bottom margin; with no rows the sheet
    // is 15 tall.
    val h = rows * cs + 12f + 3f
    val cx = x0 + w / 2
    // The sheet hangs slightly askew, off a tape strip at the top.
    val sheet = group {
        rect(x0, y0, w, h, 0f, paper)
        stroke(rectPath(x0, y0, w, h, 0f), ink, 0.7f, 0.55f, cap = StrokeCap.Square)
        add(RoomOp.Label(thing.target.toString(), cx, y0 + 8.4f, 6.4f, ink.copy(alpha = 0.7f)))
        repeat(thing.cells) { k ->
            val col = k % 10
            val r = k / 10
            val x = x0 + 3f + col * cs
            val y = y0 + 12f + r * cs
            if (k < thing.units) {
                val one = group { rect(x + 0.3f, y + 0.3f, cs - 0.6f, cs - 0.6f, 0.35f, square) }
                add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Square, k), Offset(x + cs / 2, y + cs / 2), one))
            } else {
                stroke(
                    rectPath(x + 0.45f, y + 0.45f, cs - 0.9f, cs - 0.9f, 0f),
                    ink, 0.3f, if (c.thingsDim) 0.30f else 0.22f, cap = StrokeCap.Square,
                )
            }
        }
    }
    add(RoomOp.Turned(-1.6f, Offset(cx, y0 + h / 2), sheet))
    // A strip of tape across the top centre.
    val tape = group { rect(cx - 8f, y0 - 3.2f, 16f, 6f, 0f, c.thing("sun"), 0.45f) }
    add(RoomOp.Turned(4f, Offset(cx, y0), tape))
    if (thing.reached) {
        val sx = x0 + w - 2f
        val sy = y0 + 3f
        val starOps = group {
            val star = goldStar(sx, sy, 4.6f)
            fill(star, c.thing("sun"))
            stroke(star, ink, 0.4f, 0.4f)
        }
        add(RoomOp.Moving(MotionKey(thing.id, MotionPart.Pop, 0), Offset(sx, sy), starOps))
    }
}

/** A small gold five-point star path. */
private fun goldStar(cx: Float, cy: Float, r: Float): String {
    val rIn = r * 0.43f
    // Ten points alternate between the outer radius and the inner 0.43r, 36° apart, starting
    // straight up at -PI/2.
    return (0 until 10).joinToString("", postfix = "Z") { i ->
        val rad = if (i % 2 == 1) rIn else r
        val a = i * (2 * PI / 10) - PI / 2
        "${if (i == 0) "M" else "L"}${cx + cos(a).toFloat() * rad} ${cy + sin(a).toFloat() * rad}"
    }
}
