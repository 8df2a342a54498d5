/*
 * Draws the effects that sit above a character's body, in three layers: sparks, drowsy z's and a
 * hint pill. The spark outline is parsed and the text is measured once per cache pass, then kept
 * in an Effects value. Each frame draws the content first, then all three layers, shifted up
 * together by the face's rise. Each layer reads its own clock from the state and returns early
 * when it has nothing to show.
 */
package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayFonts

/**
 * Paints the effects above a character's body: sparks, drowsy z's, and the
 * hint bubble. Every piece of it rides the character's current rise.
 *
 * Nothing is drawn for small faces (see `small` on the face state).
 */
fun Modifier.characterEffects(
    state: CharacterState,
    palette: AnimatedPalette,
    textMeasurer: TextMeasurer,
    hintText: String,
): Modifier = drawWithCache {
    // Parsing happens in the cache block, so the outline is built once per cache pass rather than
    // on every frame.
    val sparkPath = PathParser().parsePathString(SPARK_PATH).toPath()
    // Gives one layout per entry of zStyles, in the same order, so effects.z holds a 12sp letter
    // followed by a 16sp one.
    val sleepLetters = zStyles.map { textMeasurer.measure("z", it) }
    val hint = textMeasurer.measure(hintText, hintStyle)
    val effects = Effects(
        sparkPath,
        sleepLetters,
        hint,
    )
    // This is pixels per dp, and every layer uses it to turn its dp offsets into pixels.
    val density = density
    onDrawWithContent {
        // The content is drawn first so that every effect paints on top of the body.
        drawContent()
        drawEffects(effects, state, palette, density)
    }
}

private fun DrawScope.drawEffects(
    effects: Effects,
    state: CharacterState,
    palette: AnimatedPalette,
    density: Float,
) {
    if (state.face.small) return

    // Everything above the body rides its lift.
    val rise = state.face.morph.current.rise
    // Rise is in dp, and the negative y moves the layers up: a rise of 8 at density 2 shifts them
    // 16px up.
    withTransform({ translate(0f, -rise * density) }) {
        drawSparks(effects, state, palette, density)
        drawZzz(effects, state, palette, density)
        drawHint(effects, state, palette, density)
    }
}

private fun DrawScope.drawSparks(
    effects: Effects,
    state: CharacterState,
    palette: AnimatedPalette,
    density: Float,
) {
    val sparkMs = state.motions.sparkMs
    // A negative clock means no spark burst is running.
    if (sparkMs < 0f) return
    val spec = palette.color(ColorRole.Body)

    Sparks.all.forEach { spark ->
        // A spark with no frame at this moment is not drawn.
        val frame = Sparks.frameAt(spark, sparkMs) ?: return@forEach
        val half = spark.size / 2f
        val factor = spark.size / SPARK_VIEWBOX
        // The steps act on the path in reverse order: centre the 12-unit outline on the origin,
        // scale it to spark.size times frame.scale, rotate it, move it to the spark's centre plus
        // a drift that is also scaled, then turn dp into pixels. For example, size 6 gives a
        // factor of 0.5 and a half of 3.
        withTransform({
            scale(density, density, Offset.Zero)
            translate(spark.x + half, spark.y + half + frame.drift * frame.scale)
            rotate(frame.rotation, Offset.Zero)
            scale(factor * frame.scale, factor * frame.scale, Offset.Zero)
            translate(-SPARK_VIEWBOX / 2f, -SPARK_VIEWBOX / 2f)
        }) {
            drawPath(
                effects.sparkPath,
                color = spec.copy(alpha = spec.alpha * frame.alpha),
            )
        }
    }
}

private fun DrawScope.drawZzz(
    effects: Effects,
    state: CharacterState,
    palette: AnimatedPalette,
    density: Float,
) {
    // The z's show only when the mood asks for them and the character is not quiet.
    if (!state.face.moodSpec.zzz || state.isQuiet) return
    val deep = palette.color(ColorRole.Deep)
    val t = state.motions.zzz.value
    effects.z.forEachIndexed { index, letter ->
        // Every z after the first trails it by 1200ms.
        val phase = Zzz.phaseAt(t - if (index == 0) 0f else 1200f)
        val frame = Zzz.frameAt(phase)
        if (frame.alpha <= 0f) return@forEachIndexed
        // The frame offsets are in dp, shifted by -6 and -8, so a frame dx of 6 puts the letter at
        // x 0.
        val dx = (frame.dx - 6f) * density
        val dy = (frame.dy - 8f) * density
        drawText(letter, color = deep, topLeft = Offset(dx, dy), alpha = frame.alpha)
    }
}

private fun DrawScope.drawHint(
    effects: Effects,
    state: CharacterState,
    palette: AnimatedPalette,
    density: Float,
) {
    val hint = state.physics.hint.value
    // Any value at or below HINT_VISIBLE counts as hidden, and nothing is drawn.
    if (hint <= HINT_VISIBLE) return
    val layout = effects.hint

    val padX = 10f * density
    val padY = 5f * density
    // The pill is the text plus padding on both sides, so it grows with the length of hintText.
    val w = layout.size.width + padX * 2
    val h = layout.size.height + padY * 2
    // The right edge stays fixed at 128dp, so a longer hint extends the pill to the left.
    val x = (128f * density) - w
    // At a hint of 1, y is -34dp, and as the hint falls toward 0, y moves toward -30dp, so the
    // pill rises 4dp as it appears.
    val y = ((1f - hint) * 4f - 34f) * density
    val ink = palette.color(ColorRole.Ink, hint)

    drawRoundRect(
        color = ink,
        topLeft = Offset(x, y),
        size = Size(w, h),
        cornerRadius = CornerRadius(h / 2f),
    )
    val tint = palette.color(ColorRole.Tint)
    drawText(layout, color = tint, topLeft = Offset(x + padX, y + padY), alpha = hint)
}

private const val HINT_VISIBLE = 0.01f

private val zStyles = listOf(12, 16)
    .map { TextStyle(fontSize = it.sp, fontWeight = FontWeight.Bold, fontFamily = FridayFonts.parkinsans) }

private val hintStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FridayFonts.figtree,
)

/**
 * This must match the outline's coordinate space, because the scale factor is spark.size divided
 * by it.
 */
private const val SPARK_VIEWBOX = 12f
// Four-point spark, drawn in a 12x12 viewbox.
private const val SPARK_PATH =
    "M6 0c.5 3.2 2.8 5.5 6 6-3.2.5-5.5 2.8-6 6-.5-3.2-2.8-5.5-6-6 3.2-.5 5.5-2.8 6-6z"
