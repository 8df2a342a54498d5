@file:JvmName("ScenePawsArtKt")

package app.friday.core.character

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Both the rest-paw offset and the arms' lower ends use this value, so the arms meet the resting
 * paws.
 */
internal const val REST_Y = 112f

/** Motion lines beside the stretching paws. */
internal const val LINES = "M-40 18l-10-6M-38 34l-12 0M160 18l10-6M158 34l12 0"
/**
 * The motion lines use the ink colour at 55% alpha, lighter than the outlines.
 */
internal val LineInk = CatColors.ink.copy(alpha = .55f)
internal val LineStroke = Stroke(width = 3f, cap = StrokeCap.Round)

// The arm is an ink stroke with a narrower fur stroke on top, leaving an ink outline.
internal val ArmInk = Stroke(width = 27f, cap = StrokeCap.Round, join = StrokeJoin.Round)
/**
 * A 27 ink width under a 20 fur width leaves a 3.5 rim on each side.
 */
internal val ArmFur = Stroke(width = 20f, cap = StrokeCap.Round, join = StrokeJoin.Round)

internal fun doodled(path: Path, doodle: Boolean) = if (doodle) path.wobble(seed = 1) else path
