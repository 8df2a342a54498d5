package app.friday.feature.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

import app.friday.core.character.CatSkin
import app.friday.core.config.HomeSceneTokens
import app.friday.core.config.ResolvedPalette
import app.friday.core.designsystem.art.CrestRim
import app.friday.core.designsystem.art.CrestShape
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.SceneWind

/**
 * Everything the home scene reads from the theme: token reads and values derived
 * from them, with no painting of their own. Which art is current and how far it has
 * faded is read from the [art] fade it holds.
 */
class HomeScene internal constructor(
    internal val art: SceneFade,
    val tokens: HomeSceneTokens,
    val ridge: Float,
    val groundFrom: Float,
    val bladesX: Float,
    val bladesTop: Float,
    val bladesBottom: Float,
    val asleepArt: Set<String>,
    val perchX: Float,
    val skin: CatSkin,
    val sky: ResolvedPalette,
    val ground: ResolvedPalette,
    val drawer: ResolvedPalette,
    val ring: Color?,
    val trackAlpha: Float,
    val darkBars: Boolean,
    // Crest rims keyed by the art's crest name.
    val crestRims: Map<String, CrestRim> = emptyMap(),
    /**
     * A wide composition: the cat is never treated as asleep in the art.
     */
    val wide: Boolean = false,
) {
    /** The crest rim for one piece of art, if it has a crest. */
    fun crestRim(art: SceneArt): CrestRim? = art.parts.crest?.let(crestRims::get)

    /**
     * The scene's edge at [depth]: a crest shape when the current art has a crest
     * and a rim for it and [depth] is positive, otherwise a rectangle.
     */
    fun edge(depth: Float): Shape {
        // Read once so the crest and the rim are taken from the same art.
        val current = art.current
        val crest = current?.crest
        val rim = current?.let(::crestRim)
        return if (crest == null || rim == null || depth <= 0f) {
            RectangleShape
        } else {
            // The ratio is height over width: a 40 by 200 crest gives 0.2. Float division means a
            // zero width gives infinity rather than throwing.
            CrestShape(rim, crest.height.toFloat() / crest.width, depth)
        }
    }

    val windy: Boolean get() = tokens.windy

    val fireflies: Boolean get() = tokens.fireflies

    /** Whether anything in the frame animates. */
    val moves: Boolean get() = (windy && art.current?.wind != null && !SceneWind.broken) || fireflies

    /** Whether the cat is shown asleep inside the art itself. */
    val asleep: Boolean get() = !wide && (tokens.character == ASLEEP_IN_ART)

    /** Asleep in the art with no previous art to crossfade from. */
    val leftForArt: Boolean get() = asleep && art.previous == null

    /** The cat's alpha: fading out into asleep art, fading back in from previous asleep art. */
    fun catAlpha(): Float = if (asleep) {
        // Fading into asleep art hides the cat as the art comes in: a fade of 0.25 gives alpha
        // 0.75.
        1f - art.fade
    } else if (!wide) {
        // Leaving asleep art brings the cat back with the fade. With no previous art the id is
        // null, never in asleepArt, so alpha is 1.
        if (art.previous?.id in asleepArt) art.fade else 1f
    } else {
        // Wide compositions never hide the cat.
        1f
    }

    /** The resting mist level; zero when the tokens declare none. */
    val mistRest: Float get() = tokens.mist?.rest?.toFloat() ?: 0f

    /** The long mist level, defaulting to [mistRest]. */
    val mistLong: Float get() = tokens.mist?.long?.toFloat() ?: mistRest

    /** The current art's aspect (height / width), or the default while none is loaded. */
    val aspect: Float
        get() = art.current?.let { it.sourceHeight.toFloat() / it.sourceWidth } ?: DEFAULT_ASPECT

    companion object {
        /**
         * The character token value that puts the cat asleep inside the art.
         */
        const val ASLEEP_IN_ART = "asleepInArt"

        private const val PALE = "pale"
        private const val DARK = "dark"
        /**
         * Used by aspect until art loads: the height is 1.5 times the width.
         */
        private const val DEFAULT_ASPECT = 1.5f

        /**
         * Exact, case-sensitive match against the token string.
         */
        fun pale(tokens: HomeSceneTokens): Boolean = tokens.sky == PALE

        fun darkBars(tokens: HomeSceneTokens): Boolean = tokens.bars == DARK
    }
}
