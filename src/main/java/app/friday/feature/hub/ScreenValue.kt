package app.friday.feature.hub

// Minutes of screen time saved, with the gate's locked count, whether it is set up,
// and an optional note about the lock.
data class ScreenValue(val minutes: Int, val locked: Int, val setUp: Boolean, val lockedNote: String? = null)
