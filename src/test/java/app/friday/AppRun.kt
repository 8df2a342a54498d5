package app.friday

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.friday.nav.Destination
import app.friday.stubs.StubServer
import app.friday.stubs.signin.StubGoogleAccount
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/**
 * The app as Android starts it ([FridayApp], then [MainActivity]), pointed at the stand-in server
 * through the `friday.api` property, and driven through the semantics of its Compose roots the way
 * a user's taps and typing reach it.
 */
class AppRun {
    val server = StubServer().start().also { System.setProperty("friday.api", it.baseUrl) }

    init {
        // On a device androidx.startup's provider initializes WorkManager before the app runs;
        // Robolectric runs no such provider, so it is done here, fresh for each test's application.
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build())
    }
    lateinit var activity: MainActivity

    /** Starts [MainActivity] and waits until the splash has handed over to home. */
    fun start(): AppRun {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The device is online: its default network reaches the internet.
        val net = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, caps)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("All apps")
        return this
    }

    fun stop() {
        System.clearProperty("friday.api")
        server.stop()
    }

    /** Signs in through the app's own Google sign-in, answered by the sign-in stand-in. */
    fun signIn() = pumping { activity.auth.get().signIn(activity) }

    /** Asks the activity for [destination], as the app's own open requests do. */
    fun open(destination: Destination) {
        activity.openRequest.value = destination
        idle()
    }

    /**
     * Runs [block] off the main thread while the main looper turns, as the app posts its work and
     * Play Services its listeners to the main thread.
     */
    fun <T> pumping(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) idle(10)
        return runBlocking { job.await() }
    }

    /** Lets frames and background work run until some shown text satisfies [match], or 20 s pass. */
    fun waitFor(match: (String) -> Boolean): String {
        repeat(200) {
            texts().firstOrNull(match)?.let { return it }
            idle()
        }
        fail("nothing matching on screen: ${texts()}")
        error("unreachable")
    }

    fun waitFor(text: String): String = waitFor { it == text }

    /** Taps the clickable that holds [text] (its own node or the nearest one above it). */
    fun click(text: String) {
        waitFor(text)
        var node: SemanticsNode? = nodes().first { text in it.strings() }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the first text field on screen. */
    fun type(value: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /**
     * Calls the stand-in server as the same Google account from another device (its own session),
     * to put data there or read what the app sent.
     */
    fun remote(method: String, path: String, body: String? = null): String {
        val http = OkHttpClient()
        fun send(request: Request) = http.newCall(request).execute().use { it.body!!.string() }
        val idToken = StubGoogleAccount.idToken(StubGoogleAccount.email!!, "other-device", null)
        val signIn = """{"id_token":"$idToken","server_auth_code":"none"}""".toRequestBody(JSON)
        val token = Json.parseToJsonElement(send(Request.Builder().url(server.baseUrl + "auth/google/mobile").post(signIn).build()))
            .jsonObject["token"]!!.jsonPrimitive.content
        return send(
            Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer $token")
                .method(method, body?.toRequestBody(JSON)).build(),
        )
    }

    fun texts(): List<String> = nodes().flatMap { it.strings() }

    fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // A device lays Compose out in the draw pass; Robolectric's windows have no surface to draw
        // on, so a change that only invalidates (a screen pushed, a list's rows) would never be
        // measured and a lazy list would compose no rows. The roots are laid out here instead.
        roots().filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        Thread.sleep(10)
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }

    private fun SemanticsNode.strings(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun visit(node: SemanticsNode) {
            out += node
            node.children.forEach(::visit)
        }
        roots().forEach { visit(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** Every window's Compose root, as sheets and popups live in windows of their own. */
    private fun roots(): List<ViewRootForTest> {
        val out = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) out += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList().forEach(::walk)
        return out
    }
}
