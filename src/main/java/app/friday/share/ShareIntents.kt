package app.friday.share

import android.content.Intent
import android.net.Uri
import app.friday.feature.tasks.AddPrefill
import app.friday.feature.tasks.SharedTask
import app.friday.feature.tasks.TasksUi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Turns an Android share intent (`ACTION_SEND` plain text) into an [AddPrefill] the editor
 * seeds from. The source label is taken from an `android-app` referrer other than this app.
 */
internal object ShareIntents {
    fun prefill(
        intent: Intent?,
        referrer: Uri?,
        ownPackage: String,
        labelOf: (String) -> String?,
    ): AddPrefill? {
        val sent = intent?.takeIf { it.action == Intent.ACTION_SEND && it.type?.startsWith(PLAIN_TEXT) == true }
            ?: return null
        val subject = sent.getStringExtra(Intent.EXTRA_SUBJECT)
        // Read as CharSequence because senders may put styled text here.
        val text = sent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
        // Blank subject and text yield no prefill.
        if (subject.isNullOrBlank() && text.isNullOrBlank()) return null
        val shared = SharedTask.parse(subject = subject, text = text)
        // An android-app referrer's host is the sending package; shares from this app get no
        // source label.
        val source = referrer
            ?.takeIf { it.scheme == APP_REFERRER }
            ?.host
            ?.takeIf { it != ownPackage }
            ?.let(labelOf)
        return AddPrefill(title = shared.title, notes = shared.notes, source = source)
    }

    /** Suspends until the sheet has opened and then closed again. */
    suspend fun awaitSheetClosed(ui: Flow<TasksUi>) {
        ui.first { it.sheet != null }
        // Waiting for the opening first keeps this from returning at once while the sheet is still
        // closed before it opens.
        ui.first { it.sheet == null }
    }

    private const val PLAIN_TEXT = "text/plain"
    private const val APP_REFERRER = "android-app"
}
