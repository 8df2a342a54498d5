@file:JvmName("SceneMotionKt")

package app.friday.core.designsystem.art

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/** Whether scene motion may run now: API 33+, animations on, power saver off. */
fun Context.sceneMotionAllowed(): Boolean = SceneMotion.allowed(
    sdk = Build.VERSION.SDK_INT,
    animationsOff = Settings.Global.getFloat(
        contentResolver,
        Settings.Global.ANIMATOR_DURATION_SCALE,
        1f,
    ) == 0f,
    powerSave = getSystemService(PowerManager::class.java)?.isPowerSaveMode == true,
)

@Composable
fun rememberSceneMotion(allowed: () -> Boolean): SceneMotion {
    // The clock outlives recompositions; it reads the latest gate through the updated state.
    val latest = rememberUpdatedState(allowed)
    // Created once; the lambda reads latest.value on each stir, so a new allowed takes effect
    // without a new clock.
    val motion = remember { SceneMotion { latest.value() } }
    // Leaving composition cancels run, and play's finally then returns level to 0.
    LaunchedEffect(motion) { motion.run() }
    return motion
}
