package app.friday.core.data.work

import retrofit2.HttpException

/** One attempt against the server - sealed, a failure is data, never a thrown exception. */
sealed interface Answer<out T> {
    data class Ok<T>(val value: T) : Answer<T>

    /**
     * Keeps the whole HttpException so callers can read its status.
     */
    data class Http(val error: HttpException) : Answer<Nothing>

    data class Failed(val why: String) : Answer<Nothing>
}
