package app.friday

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (`mvn -B -q test -Dtest=StartTest`): starts the stand-in server, boots the app
 * as Android would from the launcher icon (the manifest's [FridayApp], then [MainActivity] with a
 * MAIN/LAUNCHER intent), prints the texts the first screen shows and draws it to
 * `target/start.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-xxhdpi")
class StartTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("app.friday", MainActivity::class.java.name)
        run.activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        run.waitFor("All apps")
        run.idle(1_000)
        // That idle's layout is the first to measure what came up meanwhile (the first-run card);
        // home takes the measured height in the next frame, as on a device, so that frame is drawn.
        run.idle()
        println("First screen: ${run.texts()}")

        val decor = run.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${png.absolutePath}")
    }
}
