package app.friday.feature.goals

import androidx.compose.foundation.lazy.LazyListState

/** Animates [list] to the item at index [at]. */
internal suspend fun scrollToWeekItem(list: LazyListState, at: Int) = list.animateScrollToItem(at)
