/*
 * Holds a reusable column-scoped composable drawing one UsageBar at fraction 0.62f with 10 dp
 * bottom padding.
 */
package app.friday.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.components.UsageBar

internal val UsageBarSample: @Composable ColumnScope.() -> Unit = { UsageBar(fraction = 0.62f, modifier = Modifier.padding(bottom = 10.dp)) }
