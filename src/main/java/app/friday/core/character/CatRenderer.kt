package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill

/**
 * Draw [state]'s cat behind the content, scaled by the screen density.
 * [seated] picks the seated variant of the face art.
 */
fun Modifier.catBody(state: CharacterState, seated: Boolean = false): Modifier = drawBehind {
    // The art is authored in dp-sized units, so the density from the draw scope scales it to
    // pixels.
    drawCat(state, density, seated)
}

private fun DrawScope.drawCat(state: CharacterState, density: Float, seated: Boolean) {
    val catState = state.catState
    val small = state.face.small
    val art =
        if (small) CatArt.chatFace(catState.faceId, state.face.pose ?: FacePose.Room, state.face.doodle)
        else CatArt.face(catState.faceId, seated)
    val skin = state.skin
    val shade = skin.headShade

    // Dragging makes the eyes wobble; reduced motion drops it.
    val wobble =
        if (state.reducedMotion) 0f else DragMath.eyeWobble(state.physics.lagX.value, state.physics.offX.value)
    // Wobble shifts the gaze horizontally only. For example, gaze 10 with wobble 2 gives (10 + 2)
    // × 0.9 = 10.8.
    val gazeX = (state.gaze.x.value + wobble) * 0.9f
    // The gaze travels less vertically than horizontally.
    val gazeY = state.gaze.y.value * 0.7f
    // A full blink of 1 leaves the eyes at 8% height rather than flat. A blink of 0 leaves them at
    // full height.
    val eyesScaleY = 1f - (state.motions.blink * 0.92f)
    val arrivalMs = catState.arrivals.arrivalMs
    val c = drawContext.canvas

    c.save()
    // Density is applied first, so every later offset and scale is in art units.
    c.scale(density, density)
    if (small) {
        // The chat face is drawn at its own size, nudged into place.
        c.translate(-6f, -4f)
    } else {
        // Position the head on its artboard, then scale it from there.
        c.translate(CatArt.OFFSET_X, CatArt.OFFSET_Y)
        c.scale(CatArt.SCALE, CatArt.SCALE)
        // This nudge comes after the scale, so it moves the head by 2 × SCALE artboard units.
        c.translate(-2f, -2f)
    }

    // The frame is drawn outside the gaze translate, so it stays put while the eyes move.
    drawShapes(art.frame, skin, shade)
    // Gaze: the eyes and everything painted with them ride a translate.
    c.save()
    c.translate(gazeX, gazeY)
    // Blink: squash the eyes toward their own centreline.
    c.save()
    // Translate to the centre, scale, then translate back, so the squash is about the eyes' centre
    // and not the origin.
    c.translate(art.eyesCenterX, art.eyesCenterY)
    c.scale(1f, eyesScaleY)
    c.translate(-art.eyesCenterX, -art.eyesCenterY)
    drawShapes(art.eyes, skin, shade)
    // The blink is undone here, so extras and arrivals follow the gaze but never squash.
    c.restore()
    drawShapes(art.extra, skin, shade)
    when (art.arrivalKind) {
        CatArrival.Shades -> {
            c.save()
            c.translate(0f, CatController.shadesOffset(arrivalMs))
            drawShapes(art.arrival, skin, shade)
            c.restore()
        }
        CatArrival.Bubble -> {
            val s = CatController.bubbleScale(arrivalMs)
            c.save()
            // The bubble grows about its own origin rather than the canvas origin.
            c.translate(art.arrivalOriginX, art.arrivalOriginY)
            c.scale(s, s)
            c.translate(-art.arrivalOriginX, -art.arrivalOriginY)
            drawShapes(art.arrival, skin, shade)
            c.restore()
        }
        CatArrival.None -> {}
    }
    // Features ride the gaze and sit over any arrival art.
    drawShapes(art.features, skin, shade)
    c.restore()
    // Drawn after the gaze restore, the front layer neither moves with the eyes and sits on top of
    // everything.
    drawShapes(art.front, skin, shade)
    c.restore()
}

/**
 * Draw [shapes] in their own style — in their plain token colour under a plain [skin], or
 * painted with the skin's fur, light and ink, plus [shade] on filled fur, otherwise.
 */
fun DrawScope.drawShapes(shapes: List<CatShape>, skin: CatSkin = CatSkin.plain, shade: Brush? = null) {
    if (skin.plain) {
        for (shape in shapes) drawPath(shape.path, shape.color, style = shape.style)
    } else {
        for (shape in shapes) {
            // Only ink lines follow the skin's stroke weight.
            val width = if (shape.color == CatColors.ink) skin.inkWidth else 1f
            drawSkinned(shape.path, shape.color, shape.styleAt(width), skin, shade)
        }
    }
}

/**
 * One path under [skin]: fur is painted with the skin's fur brush and light (the night light for
 * night fur), with [shade] over filled fur; ink takes the skin's ink colour; everything else
 * keeps its colour under the skin's light.
 */
fun DrawScope.drawSkinned(path: Path, color: Color, style: DrawStyle, skin: CatSkin, shade: Brush?) {
    val night = color == CatColors.nightFur
    val fur = color == CatColors.fur || night
    val brush = skin.furBrush
    // Fur under a skin with no fur brush reaches the last branch and keeps its token colour under
    // the light.
    when {
        fur && brush != null -> {
            drawPath(path, brush, style = style, colorFilter = if (night) skin.nightFurLight else skin.light)
            // Shading is a second pass over filled fur only; stroked fur gets no shade.
            if (shade != null && style is Fill) drawPath(path, shade, style = style)
        }
        color == CatColors.ink -> drawPath(path, skin.ink, style = style, colorFilter = skin.light)
        else -> drawPath(path, color, style = style, colorFilter = skin.light)
    }
}
