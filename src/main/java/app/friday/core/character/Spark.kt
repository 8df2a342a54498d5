package app.friday.core.character

/** One spark star: position, size and the delay that staggers its beat. */
class Spark(val x: Float, val y: Float, val size: Float, val delayMs: Float)
