package app.friday.feature.hub

// The kind of scene being shown.
internal enum class SceneKind { Morning, Block, Next, Done, Checkin, Night, Rest, Default }
