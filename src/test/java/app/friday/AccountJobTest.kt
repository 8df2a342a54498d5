/*
 * One scenario runs through an account's whole lifetime: Google sign-in, the token checked against
 * the disk file and the server, sign-out revoking it, then a second sign-in ended by deletion.
 */
package app.friday

import app.friday.core.auth.Session
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import app.friday.stubs.signin.StubGoogleAccount
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 15: the account through Settings → You, with Google and the server answered by the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class AccountJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun signInStoresTheTokenSignOutAndDeleteEndIt() {
        run.start()
        val auth = run.activity.auth.get()
        // Home's sign-in line opens Settings at You.
        run.click("Sign in")
        run.click("Sign in with Google")
        run.waitFor("Signed in")
        assertEquals(StubGoogleAccount.email, (auth.session.value as Session.SignedIn).user.email)
        // The token is kept encrypted on disk and read back as the same session.
        val token = run.pumping { auth.token() }!!
        // Read as ISO-8859-1 so each byte maps to one char and the whole file can be searched for
        // the token text.
        val stored = File(run.activity.noBackupFilesDir, "auth/session.enc").readText(Charsets.ISO_8859_1)
        assertFalse(token in stored)
        run.pumping { auth.restore() }
        assertTrue(auth.session.value is Session.SignedIn)
        assertTrue("email" in run.remote("GET", "api/v1/me", token = token))

        run.click("Sign out")
        run.waitFor("Sign in with Google")
        // The server refuses the old token, so sign-out revokes it rather than just dropping it
        // locally.
        assertTrue("unauthorized" in run.remote("GET", "api/v1/me", token = token))
        assertNull(run.pumping { auth.token() })

        run.click("Sign in with Google")
        run.waitFor("Signed in")
        val second = run.pumping { auth.token() }!!
        run.click("Delete account")
        // last = true targets the confirm dialog's field and button, not the Settings row of the
        // same name.
        run.type("DELETE", last = true)
        run.click("Delete account", last = true)
        run.waitFor("Sign in with Google")
        assertEquals(Session.SignedOut, auth.session.value)
        // The second token is revoked by deletion as well.
        assertTrue("unauthorized" in run.remote("GET", "api/v1/me", token = second))
    }
}
