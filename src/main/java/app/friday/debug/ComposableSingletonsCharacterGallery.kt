/*
 * Holds a shared box-scoped composable lambda whose body is empty.
 */
package app.friday.debug

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal val EmptyBoxContent: @Composable BoxScope.() -> Unit = { }
