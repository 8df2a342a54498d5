package app.friday.feature.focus.screen

import app.friday.core.focus.FocusSwitch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Emits true while a switch is present. */
fun sheetVisible(launched: Flow<FocusSwitch?>): Flow<Boolean> = launched.map { it != null }
