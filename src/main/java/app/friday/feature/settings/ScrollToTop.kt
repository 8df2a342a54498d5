package app.friday.feature.settings

import androidx.compose.foundation.ScrollState

/** Jumps back to the top of the page without animating. */
internal suspend fun ScrollState.scrollToTop() = scrollTo(0)
