package app.friday.core.character

/** Which paws a scene shows. */
enum class ScenePaws { None, Stretch, Rest }
