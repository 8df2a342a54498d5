package app.friday.core.common

/** Gradle path of this module. */
const val MODULE_PATH: String = ":core:common"
