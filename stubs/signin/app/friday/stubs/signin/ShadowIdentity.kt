// Stands in for Google sign-in's Play Services entry point, which is not rebuilt here: a
// Robolectric shadow of `com.google.android.gms.auth.api.identity.Identity` that hands out the
// stand-in authorization client instead of one bound to Play Services.
package app.friday.stubs.signin

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.identity.AuthorizationClient
import com.google.android.gms.auth.api.identity.Identity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Enabled by a test's `@Config(shadows = [ShadowIdentity::class], instrumentedPackages =
 * ["com.google.android.gms.auth.api.identity"])`: Robolectric shadows only classes it instruments.
 */
@Implements(Identity::class)
class ShadowIdentity {
    companion object {
        @JvmStatic
        @Implementation
        fun getAuthorizationClient(activity: Activity): AuthorizationClient = StubAuthorizationClient

        @JvmStatic
        @Implementation
        fun getAuthorizationClient(context: Context): AuthorizationClient = StubAuthorizationClient
    }
}
