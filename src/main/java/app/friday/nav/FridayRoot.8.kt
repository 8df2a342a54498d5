package app.friday.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.domain.plan.SkipResult
import app.friday.plan.PlanController

/**
 * Full-screen placeholder for a blocked state: a heading that announces [description] to
 * assistive services, and a tappable [backLabel] that calls [onBack]. On wide windows the
 * content is capped to one column over the ground color.
 */
@Composable
private fun BlockerPlaceholder(
    heading: String,
    description: String,
    backLabel: String,
    onBack: () -> Unit,
) {
    val palette = FridayTheme.palette
    val wide = currentWindow.kind.wide
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .then(if (wide) Modifier.background(palette.color(ColorRole.Ground)) else Modifier)
                .windowInsetsPadding(WindowInsets.systemBars),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.then(if (wide) Modifier.widthIn(max = FridayWide.oneColumn) else Modifier).padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BasicText(
                text = heading,
                modifier = Modifier.semantics { this.contentDescription = description },
                style = FridayType.title.copy(color = palette.color(ColorRole.Ink)),
            )
            BasicText(
                text = backLabel,
                modifier =
                    Modifier
                        .padding(top = 24.dp)
                        .clickable(onClick = onBack),
                style = FridayType.label.copy(color = palette.color(ColorRole.Ink)),
            )
        }
    }
}

/**
 * Keeps the plan's freshness observed while the lifecycle is at least STARTED, restarting
 * whenever [plan] or the lifecycle changes.
 */
@Composable
private fun PlanFreshEffect(plan: PlanController?) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on both, so a new plan or lifecycle owner cancels the running observation and starts a
    // fresh one.
    LaunchedEffect(plan, lifecycle) {
        // A null plan has nothing to observe.
        val controller = plan ?: return@LaunchedEffect
        // The observation is cancelled whenever the lifecycle drops below STARTED and restarted
        // when it returns, so it never runs while the screen is stopped.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            controller.observeFresh()
        }
    }
}

/** The line text carried by either skip outcome. */
private fun SkipResult.lineOf(): String =
    when (this) {
        is SkipResult.Sent -> line
        is SkipResult.Kept -> line
    }
