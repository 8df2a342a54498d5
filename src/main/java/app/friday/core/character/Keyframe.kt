package app.friday.core.character

/** A pose at a given point [at] of a sequence's `0..1` progress. */
class Keyframe(val at: Float, val pose: HopPose)
