package app.friday.core.designsystem.art

import android.graphics.BitmapShader
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.util.Log
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

/**
 * The canopy wind ([WindMath] has its math), kept across frames so that the shader is compiled once rather than
 * on every frame.
 */
class SceneWind(private val source: String = WindMath.AGSL) {

    /**
     * Held as Any and cast where used; built on the first call to effect and kept for this
     * object's life, so one compile serves every frame.
     */
    private var shader: Any? = null
    private var held: WindTarget? = null
    private var maskBitmap: ImageBitmap? = null
    private var maskShader: Any? = null

    /** How often the shader was compiled. */
    internal var compiles: Int = 0
        private set

    /**
     * The render effect that moves [target]'s canopy in a layer of [size], or null once the shader has failed
     * to run on this device. [seconds] drives the wind, [level] scales it, and [density] turns its dp into
     * pixels.
     */
    internal fun effect(
        size: Size,
        target: WindTarget,
        seconds: Float,
        level: Float,
        density: Float,
    ): RenderEffect? {
        // broken lives in the companion, so one failure stops every SceneWind, and the shader is
        // never compiled again.
        if (broken) return null

        val effect =
            try {
                val runtime =
                    shader as RuntimeShader?
                        ?: run {
                            // Counted before the build, so a build that throws is still counted
                            // once.
                            compiles++
                            RuntimeShader(source).also { shader = it }
                        }
                // The mask shader is rebuilt only when the target brings another mask.
                if (maskBitmap !== target.mask) {
                    // Compared by identity: an equal bitmap in a new object still rebuilds the
                    // mask shader.
                    maskBitmap = target.mask
                    maskShader =
                        BitmapShader(target.mask.asAndroidBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                            setFilterMode(BitmapShader.FILTER_MODE_LINEAR)
                        }
                }
                // maskShader is set whenever maskBitmap is, and release clears both, so this cast
                // finds the shader built for the current mask.
                runtime.setInputShader("mask", maskShader as BitmapShader)
                runtime.setFloatUniform("size", size.width, size.height)
                runtime.setFloatUniform(
                    "origin",
                    target.origin.x,
                    target.origin.y,
                )
                runtime.setFloatUniform(
                    "paint",
                    target.painting.width,
                    target.painting.height,
                )
                // In mask pixels: the shader maps painting coordinates onto the mask by at / paint
                // * maskSize.
                runtime.setFloatUniform("maskSize", target.mask.width.toFloat(), target.mask.height.toFloat())
                runtime.setFloatUniform("seconds", seconds)
                runtime.setFloatUniform("level", level)
                // At density 2.75, 3 dp gives 8.25 px.
                runtime.setFloatUniform("maxPx", WindMath.MAX_DP * density)
                runtime.setFloatUniform("still", target.still)
                runtime.setFloatUniform("stillBand", WindMath.STILL_DP * density)
                // 0 turns the fade off, since the shader's edgeAt gives 1 where edge is not
                // positive.
                runtime.setFloatUniform("edge", if (target.edge) WindMath.EDGE_DP * density else 0f)

                RenderEffect.createRuntimeShaderEffect(runtime, "content")
            } catch (error: IllegalArgumentException) {
                Log.w(TAG, "The wind shader does not run here; the scenes stay still", error)
                broken = true
                null
            }

        return effect
    }

    /**
     * The target while [level] is above zero: built by [target] the first time it gives one, and kept until
     * the level falls to zero, when everything held is released.
     */
    internal fun hold(level: Float, target: () -> WindTarget?): WindTarget? {
        if (level <= 0f) {
            release()
            return null
        }
        return held ?: target()?.also { held = it }
    }

    /** Drops the held target and its mask shader. */
    internal fun release() {
        held = null
        maskBitmap = null
        maskShader = null
    }

    companion object {
        private const val TAG = "SceneWind"

        /** Set once the shader fails to run; from then on no scene moves. */
        @Volatile
        var broken = false
            internal set
    }
}
