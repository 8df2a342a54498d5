package app.friday.core.garden

/** Identifies one animated part of a goal by its kind and index. */
data class MotionKey(val goal: String, val part: MotionPart, val index: Int)
