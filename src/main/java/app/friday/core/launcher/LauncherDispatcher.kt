package app.friday.core.launcher

import javax.inject.Qualifier

/** Qualifier for the dispatcher launcher work runs on. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class LauncherDispatcher
