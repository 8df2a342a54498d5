package app.friday.core.character

/** One drawn state of a z: its opacity and its offset. */
class ZzzFrame(val alpha: Float, val dx: Float, val dy: Float)
