// Stands in for Google sign-in (Credential Manager's Google ID token and Play Services'
// authorization client), which is Google's service and is not rebuilt here: this is the Google
// account a test device holds. The ID tokens it mints are unsigned JWTs (`alg` none), which the
// server stand-in (`stubs/server`) reads without checking a signature.
package app.friday.stubs.signin

import java.security.SecureRandom
import java.time.Clock
import java.util.Base64
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The one Google account on the stand-in device. Tests may rename it, or set [email] to null for a
 * device with no Google account (Credential Manager then answers "no credential").
 */
object StubGoogleAccount {
    var email: String? = "alex.rivera@example.com"
    var name: String? = "Alex Rivera"

    /** Gives `iat`/`exp`; a test that pins the server's clock pins this one too. */
    var clock: Clock = Clock.systemUTC()

    private val random = SecureRandom()
    private const val TOKEN_LIFETIME_S = 3600L

    /** An ID token for [audience] (the web client id the app asked with), carrying [nonce] if set. */
    internal fun idToken(email: String, audience: String, nonce: String?): String {
        val now = clock.millis() / 1000
        val payload = buildJsonObject {
            put("iss", "https://accounts.google.com")
            put("aud", audience)
            // A stable subject per address, as Google's is per account.
            put("sub", email.lowercase().hashCode().toUInt().toString())
            put("email", email)
            put("email_verified", true)
            name?.let { put("name", it) }
            nonce?.let { put("nonce", it) }
            put("iat", now)
            put("exp", now + TOKEN_LIFETIME_S)
        }
        val header = buildJsonObject {
            put("alg", "none")
            put("typ", "JWT")
        }
        return "${base64(header.toString())}.${base64(payload.toString())}."
    }

    /** A fresh one-time server auth code, as Google hands one out per authorization. */
    internal fun serverAuthCode(): String =
        "4/stand-in-" + ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun base64(text: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())
}
