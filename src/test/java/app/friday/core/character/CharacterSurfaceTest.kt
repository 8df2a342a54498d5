/*
 * Draws the real composable for both looks, the egg interactive and the cat seated, inside a
 * Robolectric activity with native graphics. It then finds the clickable semantics node and
 * invokes its click action. The test checks the content description, that the state now holds the
 * mood's tap reaction, and that onTap reported a tap that did not wake her from quiet. State and
 * outcome are captured from inside the composition so they can be read after the click.
 */
package app.friday.core.character

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.friday.core.config.CharacterId
import app.friday.core.config.ConfigCodec
import app.friday.core.config.MoodId
import app.friday.core.designsystem.MoodTheme
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The drawn character (egg and seated cat) takes a tap through its click action and answers with
 * the mood's reaction.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class CharacterSurfaceTest {

    @Test
    fun aTapOnTheDrawnCharacterPlaysTheMoodsTapReactionAndReportsIt() {
        val config = ConfigCodec.decodeConfig(asset("friday-tokens.json"), asset("friday-presence.json"))
        val mood = MoodId("happy")
        val cat = config.forCharacter(CharacterId.Cat)
        // Captured from inside setContent so the assertions can reach the remembered state after
        // composition.
        var state: CharacterState? = null
        var tapped: TapOutcome? = null
        // setup() drives the activity through creation to resumed, so setContent attaches to a
        // live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MoodTheme(config, mood, applySystemBars = false) {
                val character = rememberCharacterState(config, mood, false)
                state = character
                Column {
                    FridayCharacter(character, onTap = { tapped = it })
                    // The cat is drawn too, seated, so both looks' renderers run.
                    FridayCharacter(rememberCharacterState(cat, mood, false), seated = true, interactive = false)
                }
            }
        }
        // Advances the paused main looper by 500 ms of virtual time, so composition, layout and
        // first frames run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Drawing runs the body and effects renderers over the live state.
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, so each size is kept at least 1 in case the
        // root has not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))

        val node = clickable(composeRoot(root).semanticsOwner.rootSemanticsNode)
        // Wrapping both sides in lists makes a missing description show up as a mismatch against
        // null, and single() fails if the node has several descriptions.
        assertEquals(
            listOf(activity.getString(R.string.character_description)),
            listOf(node.config.getOrNull(SemanticsProperties.ContentDescription)?.single()),
        )
        // Runs the click handler directly through semantics, not through a touch event.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        val expected = state!!.spec.moods.getValue(mood).tap
        assertEquals(expected.react, state!!.face.reaction)
        assertTrue(tapped != null && !tapped!!.wokeFromQuiet)
    }

    /**
     * Depth-first search of the view tree for the first view that is a ViewRootForTest. A leaf
     * that is neither throws a ClassCastException, which runCatching turns into null, and
     * firstNotNullOf throws if no child yields a root.
     */
    private fun composeRoot(view: View): ViewRootForTest =
        view as? ViewRootForTest
            ?: (view as ViewGroup).let { group -> (0 until group.childCount).firstNotNullOf { runCatching { composeRoot(group.getChildAt(it)) }.getOrNull() } }

    /**
     * Depth-first search for the first semantics node with an OnClick action, failing the same way
     * if none has one.
     */
    private fun clickable(node: SemanticsNode): SemanticsNode =
        if (SemanticsActions.OnClick in node.config) node else node.children.firstNotNullOf { runCatching { clickable(it) }.getOrNull() }

    private fun asset(name: String) =
        ConfigCodec.json.parseToJsonElement(File("src/main/assets/$name").readText()).let { it as kotlinx.serialization.json.JsonObject }
}
