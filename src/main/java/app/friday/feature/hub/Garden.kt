package app.friday.feature.hub

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import app.friday.core.character.CatSkin
import app.friday.core.config.HubSceneTokens
import app.friday.core.config.HubSpotsTokens
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.SceneWind
import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.garden.GardenKit
import app.friday.core.garden.KitLight
import app.friday.core.garden.KitPiece
import app.friday.core.garden.kitFilter

/**
 * What the hub's garden draws with: its art, the scene's tokens, the light, the cat's
 * skin and its colours.
 */
class Garden(
    private val holder: GardenHolder,
    val scene: HubSceneTokens,
    val spots: HubSpotsTokens?,
    val light: KitLight?,
    val skin: CatSkin,
    val night: Boolean,
    val ink: Color,
    val page: Color,
    val button: Color,
) : GardenKit {
    /** The art set this garden wears. */
    internal val art: SceneFade get() = holder.fade
    /**
     * Both maps are read through the holder on each access, so they follow whatever the holder
     * holds now.
     */
    override val kit: Map<KitPiece, ImageBitmap> get() = holder.kit
    val tinted: Map<String, ImageBitmap> get() = holder.tinted
    /**
     * Computed once at construction, unlike the getters. With no light there is no filter.
     */
    override val filter: ColorFilter? = light?.let(::kitFilter)

    /** Whether the cat sleeps inside the art itself. */
    val asleep: Boolean get() = scene.character == ASLEEP_IN_ART

    /** Whether the scene has wind and its current art can move with it. */
    val moves: Boolean get() = !asleep && !scene.wind.isNullOrBlank() &&
            art.current?.wind != null && !SceneWind.broken

    /** The scene's mist, or none. */
    val mist: Float get() = scene.mist?.toFloat() ?: 0f

    /** Keeps a tinted image under [key], both in the shared cache and in this garden. */
    internal fun recolour(key: String, image: ImageBitmap) {
        // Writing both stores lets tint return the image from this garden first, while
        // ThemeArt.cachedTint also has it under the same key.
        ThemeArt.keepTint(key, image)
        holder.tinted[key] = image
    }

    /**
     * This garden's own tints win, and the shared cache only fills keys this garden lacks.
     */
    override fun tint(key: String): ImageBitmap? = holder.tinted[key] ?: ThemeArt.cachedTint(key)

    companion object {
        const val ASLEEP_IN_ART = "asleepInArt"
        private const val PALE = "pale"

        /** Whether the scene's sky is the pale one. */
        fun pale(scene: HubSceneTokens): Boolean = scene.sky == PALE
    }
}
