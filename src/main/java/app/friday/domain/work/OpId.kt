package app.friday.domain.work

/**
 * Identity of one queued operation (a journal entry). A plain String or another id type won't
 * compile where an OpId is required.
 */
@JvmInline
value class OpId(val value: String)
