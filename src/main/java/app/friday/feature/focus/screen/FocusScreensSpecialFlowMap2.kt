package app.friday.feature.focus.screen

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Emits true while a setup is present. */
fun openingVisible(opening: Flow<SetupLocal?>): Flow<Boolean> = opening.map { it != null }
