/*
 * Turns each AuthError into readable text, which AuthException uses as its exception message.
 */
package app.friday.core.auth

/**
 * The when covers every case of the sealed interface, so adding an AuthError case breaks
 * compilation until it is mapped here.
 */
fun AuthError.describe(): String =
    when (this) {
        AuthError.Cancelled -> "Cancelled"
        AuthError.NoGoogleAccount -> "No Google account available on this device"
        is AuthError.Network -> "Network error: $detail"
        is AuthError.Server -> "Server error $code: $body"
        is AuthError.Misconfigured -> "Misconfigured (DEVELOPER_ERROR): package name + signing SHA-1 must be " +
            "registered on the Google Cloud Android OAuth client, and the web client id must be right. $detail"
        is AuthError.Unknown -> "Unexpected error: $detail"
    }
