package app.friday.core.data.notebook

/** How a notebook call ended. */
public sealed interface NotebookResult<out T> {
    /** The call succeeded with [value]. */
    public data class Ok<T>(val value: T) : NotebookResult<T>

    /** The care pass declined and nothing was written. */
    public data object Care : NotebookResult<Nothing>

    /** The notebook is off. */
    public data object Off : NotebookResult<Nothing>

    /** The far side could not be reached. */
    public data object Offline : NotebookResult<Nothing>

    /** The call was refused with [code]. */
    public data class Refused(val code: String) : NotebookResult<Nothing>
}
