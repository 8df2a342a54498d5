/*
 * Kinds of animated goal part, paired with an index in MotionKey.
 */
package app.friday.core.garden

enum class MotionPart { Leaf, Marble, Square, Pop }
