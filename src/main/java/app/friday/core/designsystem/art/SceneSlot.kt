package app.friday.core.designsystem.art

/** Where a scene is shown. */
enum class SceneSlot { Home, HomeWide, Hub, Page }
