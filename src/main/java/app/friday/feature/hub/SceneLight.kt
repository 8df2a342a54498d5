package app.friday.feature.hub

// What time of day it is, for the room's light.
enum class SceneLight { Morning, Day, Evening, Night }
