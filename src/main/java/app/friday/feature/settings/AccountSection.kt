/*
 * Renders the account part of the settings screen and runs its sign-in, sign-out and delete
 * actions in the composition's coroutine scope. AccountRows picks rows from AccountState, and its
 * branches share one busy flag and one error line. Sign-in goes through trySignIn, which first
 * looks up the hosting ComponentActivity with findComponentActivity. Delete runs only after
 * DeleteAccountDialog confirms it, and deleteMessage turns its failures into text.
 */
package app.friday.feature.settings

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.friday.core.auth.AuthError
import app.friday.core.auth.SignInResult
import app.friday.core.designsystem.FridaySpacing
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

// Account rows: sign in when signed out; when signed in, show the account
// and offer sign out and delete account. Delete sits behind a
// type-to-confirm dialog.
@Composable
fun AccountRows(deps: SettingsDeps, account: AccountState) {
    val context = LocalContext.current
    // Coroutines launched here belong to this composition and are cancelled when it leaves, which
    // is why trySignIn rethrows cancellation instead of turning it into a message.
    val scope = rememberCoroutineScope()
    // One async action at a time across sign-in, sign-out and delete.
    var busy by remember { mutableStateOf(false) }
    // error survives configuration changes because it is saveable, while busy is plain remember
    // and comes back false after recreation. Both branches read the same error, so a message set
    // in one state can still be showing after the account state changes.
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    when (account) {
        AccountState.SignedOut ->
            SettingItem("sign_in") {
                SettingRow(
                    title = stringResource(
                        if (busy) R.string.signing_in else R.string.sign_in,
                    ),
                    summary = stringResource(
                        if (busy) R.string.signing_in_summary else R.string.sign_in_summary,
                    ),
                    onClick = {
                        busy = true
                        error = null
                        scope.launch {
                            // trySignIn returns null on success, so this assignment also clears
                            // any earlier message.
                            error = trySignIn(deps, context)
                            // This is not in a finally block: trySignIn catches every exception
                            // except cancellation, so only cancellation skips the reset.
                            busy = false
                        }
                    },
                    enabled = !busy,
                )
                error?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = FridaySpacing.xs)
                                // Polite, so the error is announced without
                                // interrupting what the screen reader is
                                // already saying.
                                .semantics { liveRegion = LiveRegionMode.Polite },
                    )
                }
            }
        is AccountState.SignedIn ->
            SettingItem("account") {
                // deleting belongs to this item only and drives the row title. confirmingDelete is
                // saveable, so an open dialog reappears after recreation.
                var deleting by remember { mutableStateOf(false) }
                var confirmingDelete by rememberSaveable { mutableStateOf(false) }
                Column {
                    SettingRow(
                        title = stringResource(R.string.signed_in_title),
                        summary = account.label ?: stringResource(R.string.signed_in_no_label),
                    )
                    // Sign-out records no error. Any exception from signOut still leaves the
                    // coroutine, after the finally block has cleared busy.
                    SettingRow(
                        title = stringResource(R.string.sign_out),
                        summary = stringResource(R.string.sign_out_summary),
                        onClick = {
                            busy = true
                            error = null
                            scope.launch {
                                try {
                                    deps.account.signOut()
                                } finally {
                                    busy = false
                                }
                            }
                        },
                        enabled = !busy,
                    )
                    // Tapping this row only opens the dialog and clears a stale message. busy is
                    // not set until the user confirms.
                    SettingRow(
                        title = stringResource(
                            if (deleting) R.string.deleting_account else R.string.delete_account,
                        ),
                        summary = stringResource(R.string.delete_account_summary),
                        onClick = {
                            error = null
                            confirmingDelete = true
                        },
                        enabled = !busy,
                    )
                    error?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.error,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = FridaySpacing.xs)
                                    // Polite, same as the sign-in error line
                                    // above.
                                    .semantics { liveRegion = LiveRegionMode.Polite },
                        )
                    }
                }
                // The dialog is in the composition only while confirmingDelete is true. Every
                // close path sets it false, so the typed text starts empty on the next open.
                if (confirmingDelete) {
                    DeleteAccountDialog(
                        onDelete = {
                            confirmingDelete = false
                            busy = true
                            deleting = true
                            scope.launch {
                                // A successful delete stores null and hides the error line. The
                                // finally block clears both flags even if deleteAccount throws.
                                try {
                                    // deleteAccount returns null on success,
                                    // otherwise the error to show.
                                    error = deps.account.deleteAccount()?.deleteMessage(context)
                                } finally {
                                    busy = false
                                    deleting = false
                                }
                            }
                        },
                        onDismiss = { confirmingDelete = false },
                    )
                }
            }
    }
}

// Type-to-confirm dialog for deleting the account.
@Composable
private fun DeleteAccountDialog(
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The confirm word comes from resources, so it is whatever the current locale's string says.
    val confirmWord = stringResource(R.string.delete_account_word)
    // typed starts empty each time the dialog enters composition, and it is kept across recreation
    // while the dialog stays open.
    var typed by rememberSaveable { mutableStateOf("") }
    // Only surrounding whitespace is ignored, and the comparison is case-sensitive. The keyboard's
    // Characters capitalization is only a hint, so text typed in lowercase can still fail to
    // match.
    val matches = typed.trim() == confirmWord
    AlertDialog(
        onDismissRequest = onDismiss,
        // Armed only once the typed word matches.
        confirmButton = {
            TextButton(onClick = onDelete, enabled = matches) {
                Text(
                    text = stringResource(R.string.delete_account),
                    style = MaterialTheme.typography.labelLarge,
                    color = if (matches) MaterialTheme.colorScheme.error else Color.Unspecified,
                )
            }
        },
        dismissButton = { CancelButton(onClick = onDismiss) },
        title = { Text(stringResource(R.string.delete_account)) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.delete_account_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // onDone checks matches again, so pressing Done on the keyboard cannot get around
                // the disabled confirm button.
                OutlinedTextField(
                    value = typed,
                    onValueChange = { typed = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    label = { Text(stringResource(R.string.delete_account_type, confirmWord)) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    // Capital letters and no autocorrect, so the confirm
                    // word is easy to type as shown.
                    keyboardOptions =
                        KeyboardOptions(
                            capitalization = KeyboardCapitalization.Characters,
                            autoCorrectEnabled = false,
                            imeAction = ImeAction.Done,
                        ),
                    keyboardActions =
                        KeyboardActions(onDone = {
                            if (matches) onDelete()
                        }),
                )
            }
        },
    )
}

/**
 * A Server error with code 401 gets the signed-out message, and any other server code is placed
 * into the generic server message, so a 500 is shown with that number. Every other AuthError gets
 * the network message.
 */
private fun AuthError.deleteMessage(context: Context): String =
    when (this) {
        is AuthError.Server -> {
            if (code == HTTP_UNAUTHORIZED) {
                context.getString(R.string.error_delete_signed_out)
            } else {
                context.getString(R.string.error_delete_server, code)
            }
        }
        else -> context.getString(R.string.error_delete_network)
    }

/**
 * This is the only server code that gets its own message in deleteMessage.
 */
private const val HTTP_UNAUTHORIZED = 401

/**
 * Log tag used by trySignIn when an unexpected exception is logged.
 */
private const val TAG = "FridaySettings"

// Returns null on success, a user-facing message otherwise. Cancellation is
// rethrown; any other exception is logged and becomes an inline message
// instead of escaping the coroutine.
private suspend fun trySignIn(
    deps: SettingsDeps,
    context: Context,
): String? {
    // If there is no activity, this returns a message without ever calling signIn.
    val activity =
        context.findComponentActivity()
            ?: return context.getString(R.string.error_sign_in_no_activity)
    // A Success result maps to null, and a Failure result maps to its error's userMessage.
    return try {
        when (val result = deps.account.signIn(activity)) {
            is SignInResult.Success -> null
            is SignInResult.Failure -> result.error.userMessage(context)
        }
    } catch (cause: CancellationException) {
        // Cancellation must keep propagating. Otherwise the catch-all below would turn it into an
        // error message.
        throw cause
    } catch (cause: Exception) {
        // The exception is logged, and the user sees only a generic message.
        Log.w(TAG, "sign-in threw", cause)
        context.getString(R.string.error_sign_in_unknown)
    }
}

// Walks the ContextWrapper chain to the ComponentActivity, or returns null
// if there is none.
internal fun Context.findComponentActivity(): ComponentActivity? {
    // For example, an activity wrapped in a theme wrapper is found after one step through
    // baseContext. An application context reaches a base context that is not a ContextWrapper, so
    // the result is null.
    var context = this
    while (context !is ComponentActivity) {
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    return context
}
