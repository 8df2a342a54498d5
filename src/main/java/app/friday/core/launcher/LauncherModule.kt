package app.friday.core.launcher

/** Parallelism cap for launcher dispatcher work. */
private const val LAUNCHER_PARALLELISM = 2
