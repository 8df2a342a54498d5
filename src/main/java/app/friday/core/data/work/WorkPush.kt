package app.friday.core.data.work

import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.SerializationException

/** Reads the error code from an HTTP error body, or null when there is none or it can't be read. */
fun errorCode(e: HttpException): String? =
    try {
        // Null when there is no response or no error body; the body is consumed by this read.
        e.response()?.errorBody()?.string()?.let {
            fridayJson.decodeFromString(WorkErrorDto.serializer(), it).error.code
        }
    } catch (ignored: SerializationException) {
        null
    } catch (ignored: IOException) {
        null
    }

/**
 * Runs one server call and sorts the outcome, re-throwing cancellation so shutdown is never mistaken for
 * a failed call. An HTTP error is kept whole; I/O and decoding failures become [Answer.Failed].
 */
suspend fun <T> call(block: suspend () -> T): Answer<T> =
    try {
        Answer.Ok(block())
    } catch (e: CancellationException) {
        // Re-thrown before any other handling so coroutine cancellation keeps propagating instead
        // of becoming an answer.
        throw e
    } catch (e: HttpException) {
        Answer.Http(e)
    } catch (e: IOException) {
        Answer.Failed(e.javaClass.simpleName)
    } catch (e: SerializationException) {
        Answer.Failed("unreadable: ${e.javaClass.simpleName}")
    }

/**
 * Which writes one push sends. A fresh or recently-struck entry rides a batch of the leading commands;
 * after [ALONE_AFTER] attempts it travels alone, so one bad entry can no longer take the whole batch
 * down with it.
 */
internal fun batchOf(head: List<OutboxEntity>): List<OutboxEntity> =
    if (head.first().attempts < ALONE_AFTER) {
        // The batch ends at the first entry that isn't a command, so order is kept: command,
        // command, other, command sends the first two.
        head.takeWhile { it.kind == "command" }
    } else {
        // From the third attempt on, only the head entry is sent.
        listOf(head.first())
    }

/** After this many attempts an entry is sent on its own. */
internal const val ALONE_AFTER = 3

internal const val REFUSE_AFTER = 5

private const val CHANGED_SINCE = "changed_since"

private const val OK = "ok"

private const val NOT_FOUND = 404
private const val CONFLICT = 409
private const val TOO_LARGE_STATUS = 413
private const val INVALID_STATUS = 422

private const val INVALID = "invalid_command"

private const val TOO_LARGE = "too_large"

private const val SERVER_ERROR = "server_error"

private const val SERVER_ERRORS = 500
private const val UNAUTHORIZED = 401

private const val TAG = "WorkPush"
