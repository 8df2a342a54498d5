package app.friday.core.blocker

import androidx.compose.runtime.compositionLocalOf

/**
 * The cover's place, for the focus screen drawn inside it; null outside the cover, where the
 * screen lays itself out in the activity's window.
 */
internal val LocalCoverPlace = compositionLocalOf<CoverPlace?> { null }
