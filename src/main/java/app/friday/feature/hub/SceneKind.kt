package app.friday.feature.hub

// The kind of scene being shown.
enum class SceneKind { Morning, Block, Next, Done, Checkin, Night, Rest, Default }
