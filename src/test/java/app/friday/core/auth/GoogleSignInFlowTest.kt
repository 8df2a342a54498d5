package app.friday.core.auth

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.friday.core.network.ApiConfig
import app.friday.core.network.NetworkModule
import app.friday.stubs.StubServer
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import app.friday.stubs.signin.StubGoogleAccount
import dagger.Lazy
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException

/**
 * The app's Google sign-in (GoogleSignIn through the Google stand-in) exchanging its ID token and
 * server auth code with the server stand-in, wired as AuthModule and NetworkModule wire it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class GoogleSignInFlowTest {

    private val server = StubServer().start()

    @After
    fun stop() = server.stop()

    @Test
    fun signInStoresTheEncryptedSessionTheServerIssuedAndSignOutEndsIt() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val config = ApiConfig(server.baseUrl)
        val store = AuthModule.tokenStore(app)
        val client = NetworkModule.httpClient(config, AuthModule.tokenProvider(store), NetworkModule.serverClock())
        val retrofit = NetworkModule.retrofit(config, client)
        val authApi = NetworkModule.authApi(retrofit)
        val accountApi = NetworkModule.accountApi(retrofit)
        val google = AuthModule.googleAuthorizer(app, AuthConfig("1234-web.apps.googleusercontent.com"))
        val auth = AuthRepository(Lazy { authApi }, store, google, emptySet())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        val result = pumping { auth.signIn(activity) }

        val user = (result as SignInResult.Success).user
        assertEquals(StubGoogleAccount.email, user.email)
        assertEquals(StubGoogleAccount.name, user.displayName)
        assertEquals(Session.SignedIn(user), auth.session.value)
        val stored = pumping { store.read() }!!
        assertEquals(user, stored.user)
        // The stored token is the session the server issued: it opens the account's own calls.
        pumping { accountApi.me() }
        // On disk the session is AES-GCM ciphertext only. (Robolectric's JCA has no "AndroidKeyStore"
        // provider, so Tink logs "cannot use Android Keystore" and keeps its keyset unwrapped in
        // shared preferences; on a device the keystore master key wraps it.)
        val file = File(app.noBackupFilesDir, "auth/session.enc").readBytes().toString(Charsets.ISO_8859_1)
        assertFalse(file.contains(stored.token) || file.contains(user.email))

        pumping { auth.signOut() }
        assertNull(pumping { store.read() })
        assertEquals(Session.SignedOut, auth.session.value)
        val refused = runCatching { pumping { accountApi.me() } }.exceptionOrNull()
        assertTrue(refused is HttpException && refused.code() == 401)
    }

    /**
     * Runs [block] off the main thread while the main looper turns, as Play Services' task
     * listeners are posted to the main thread.
     */
    private fun <T> pumping(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
