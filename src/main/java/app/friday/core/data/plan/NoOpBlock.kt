package app.friday.core.data.plan

// A block that does nothing.
internal object NoOpBlock : suspend () -> Unit { override suspend fun invoke() {} }
