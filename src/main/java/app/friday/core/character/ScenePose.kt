package app.friday.core.character

/** The poses a scene may put on the character. */
enum class ScenePose { Room, Down, Think, Soft, Yawn }
