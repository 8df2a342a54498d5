/*
 * Forwards each message unchanged to HomeViewModel.toast, as a plain String callback.
 */
package app.friday.nav

import app.friday.feature.home.HomeViewModel

/** Reference to [HomeViewModel.toast]. */
private class ToastReference(private val receiver: HomeViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        receiver.toast(message)
    }
}
