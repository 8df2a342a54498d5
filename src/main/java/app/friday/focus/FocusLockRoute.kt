package app.friday.focus

/**
 * Where the lock route goes next: back Home, stay Alone with the allowed app, or Drop.
 */
enum class FocusLockRoute { Home, Alone, Drop }
