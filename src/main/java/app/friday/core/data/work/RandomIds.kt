/*
 * Supplies a fresh random identifier string for each id request.
 */
package app.friday.core.data.work

import app.friday.domain.work.IdSource
import java.util.UUID

/** `UUID.randomUUID()`-backed ids. */
object RandomIds : IdSource {
    /**
     * Returns a type-4 random UUID in its canonical 36-character text form.
     */
    override fun next(): String = UUID.randomUUID().toString()
}
