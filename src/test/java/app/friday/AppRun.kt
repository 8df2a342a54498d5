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
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.friday.nav.Destination
import app.friday.stubs.StubServer
import app.friday.stubs.signin.StubGoogleAccount
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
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
import org.robolectric.android.controller.ActivityController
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

    /** Drives [activity] through its lifecycle, as the system does when the user leaves and returns. */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts [MainActivity] and waits until the splash has handed over to home. */
    fun start(): AppRun {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The device is online: its default network reaches the internet, as its validation shows.
        val net = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, caps)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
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

    /**
     * Taps the clickable that holds [text] (its own node or the nearest one above it); [last] takes
     * the last such text on screen, as a dialog's button over a row of the same name.
     */
    fun click(text: String, last: Boolean = false) {
        waitFor(text)
        val holders = nodes().filter { text in it.strings() }
        var node: SemanticsNode? = if (last) holders.last() else holders.first()
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the first text field on screen, or with [last] the last one (a dialog's). */
    fun type(value: String, last: Boolean = false) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = if (last) fields.last() else fields.first()
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Presses the soft keyboard's action key (Search, Go, Done) in the first text field on screen. */
    fun ime() {
        nodes().first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
            .config[SemanticsActions.OnImeAction].action!!.invoke()
        idle()
    }

    /** Runs the accessibility action named [label], as a screen reader user would. */
    fun act(label: String) {
        nodes().flatMap { it.config.getOrNull(SemanticsActions.CustomActions).orEmpty() }
            .first { it.label == label }.action()
        idle()
    }

    /**
     * Calls the stand-in server as the same Google account from another device (its own session),
     * to put data there or read what the app sent; or, given [token], with that session.
     */
    fun remote(method: String, path: String, body: String? = null, token: String? = null): String {
        val http = OkHttpClient()
        fun send(request: Request) = http.newCall(request).execute().use { it.body!!.string() }
        val idToken = StubGoogleAccount.idToken(StubGoogleAccount.email!!, "other-device", null)
        val signIn = """{"id_token":"$idToken","server_auth_code":"none"}""".toRequestBody(JSON)
        val token = token ?: Json.parseToJsonElement(send(Request.Builder().url(server.baseUrl + "auth/google/mobile").post(signIn).build()))
            .jsonObject["token"]!!.jsonPrimitive.content
        return send(
            Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer $token")
                .method(method, body?.toRequestBody(JSON)).build(),
        )
    }

    /** Lets the app work until the server's answer to `GET` [path] holds [fragment]; false if it never does. */
    fun remoteHas(path: String, fragment: String): Boolean = (1..100).any {
        idle()
        fragment in remote("GET", path)
    }

    /**
     * Runs the work the app enqueued under the unique [name] (the first not yet blocked, then the
     * work chained after it) as WorkManager runs it once its constraints hold: WorkManager's own
     * trackers hear no network under Robolectric, so it would wait forever. The worker is built by
     * WorkManager's factory from the stored request, with its input data.
     */
    fun runWork(name: String): ListenableWorker.Result = pumping {
        val wm = WorkManagerImpl.getInstance(activity)
        val specs = wm.workDatabase.workSpecDao()
        var result: ListenableWorker.Result
        do {
            val spec = specs.getWorkSpecIdAndStatesForName(name).first { it.state == WorkInfo.State.ENQUEUED }
                .let { specs.getWorkSpec(it.id)!! }
            val executor = Executors.newSingleThreadExecutor()
            val params = WorkerParameters(
                UUID.fromString(spec.id), spec.input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
                executor, Dispatchers.IO, wm.workTaskExecutor, wm.configuration.workerFactory,
                { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
            )
            val worker = wm.configuration.workerFactory
                .createWorkerWithDefaultFallback(activity.applicationContext, spec.workerClassName, params)
            result = (worker as CoroutineWorker).doWork()
            // Done one-off work ends and hands over to the work chained after it, as WorkManager's
            // runner does, so each later request runs with its own input instead of this one again.
            val done = result is ListenableWorker.Result.Success && !spec.isPeriodic
            if (done) {
                specs.setState(WorkInfo.State.SUCCEEDED, spec.id)
                wm.workDatabase.dependencyDao().getDependentWorkIds(spec.id).forEach { specs.setState(WorkInfo.State.ENQUEUED, it) }
            }
        } while (done && specs.getWorkSpecIdAndStatesForName(name).any { it.state == WorkInfo.State.ENQUEUED })
        result
    }

    fun texts(): List<String> = nodes().flatMap { it.strings() }

    fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // Robolectric draws no frames, and Compose measures and lays out its changes in the draw
        // pass, so each root is laid out here as a frame would.
        roots().forEach { it.measureAndLayoutForTest() }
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

    /** The Compose roots of every window, as sheets and popups live in windows of their own. */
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
